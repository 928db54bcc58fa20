/*
 * Routes playback, open and delete requests for downloaded content to callbacks registered on one
 * process-wide PlayLogic. Each register method overwrites one slot, so the last registration wins,
 * and requests whose slot is empty do nothing. startPlayVideo falls back to the path stored in the
 * database when the given file is missing. startPlayDoc collects page images from the doc folder
 * and passes them on as JSON. Opening a finished package either hands the item to the registered
 * package callback or starts DownLoadItemActivity with the package id and title.
 */
package com.zalterix.sdk.course.download.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalterix.sdk.course.download.DownloadInnerManager;
import com.zalterix.sdk.course.download.R;
import com.zalterix.sdk.course.download.bean.DocLocalImgPath;
import com.zalterix.sdk.course.download.bean.DocLocalImgPathPrase;
import com.zalterix.sdk.course.download.bean.DownloadItemInfo;
import com.zalterix.sdk.course.download.bean.DownloadTaskInfo;
import com.zalterix.sdk.course.download.db.DownLoadDBHelperDaoImp;
import com.zalterix.sdk.course.download.ui.DownLoadItemActivity;
import com.zalterix.sdk.course.lib.bean.DocTokenInfo;
import com.zalterix.sdk.http.utils.HttpJsonCommonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayLogic {
	/**
	 * Lazily built singleton; volatile supports the double-checked locking in getIns.
	 */
	private static volatile PlayLogic callback = null;
	/**
	 * Each slot holds at most one listener. This class never clears a slot, so a registered
	 * listener stays referenced until it is replaced.
	 */
	private DownloadInfoCallback videoPlayer;
	private DownloadDocInfoCallback docPlayer;
	private DownloadPDFInfoCallback PDFplayer;
	private DownloadDeleteCallback downloadDeleteCallback;
	private DownloadPackageInfoCallback downloadPackageInfoCallback;
	public static PlayLogic getIns(){
		if (callback == null) {
			synchronized (PlayLogic.class) {
				if (callback == null) {
					callback = new PlayLogic();
				}
			}
		}
		return callback;
	}

	private PlayLogic() {

	}

	public void registerDownloadPDFcallback(DownloadPDFInfoCallback PDFplayer) {
		this.PDFplayer = PDFplayer;
	}

	public void registerDownloadDeleteCallback(DownloadDeleteCallback downloadDeleteCallback) {
		this.downloadDeleteCallback = downloadDeleteCallback;
	}
	public void registerPlayPackage(DownloadPackageInfoCallback downloadPackageInfoCallback) {
		this.downloadPackageInfoCallback = downloadPackageInfoCallback;
	}

	public void registerPlay(DownloadInfoCallback videoPlayer) {
		this.videoPlayer = videoPlayer;
	}

	public void registerDocPlay(DownloadDocInfoCallback docPlayer) {
		this.docPlayer = docPlayer;
	}

	/**
	 * 开始播放
	 */
	public void startPlayPackage(Context context, String packageId,
							String taskTitle, String kngUrl, String path,
							String json) {
		if (videoPlayer != null) {
			videoPlayer.onDownloadResultInfo(context, packageId, taskTitle, kngUrl, path, json);
		}
	}

	/**
	 * Ignores any registered package callback and opens the built-in list screen; an item without
	 * package info starts nothing.
	 */
	public void openDownLoadedPackage(Activity activity, DownloadItemInfo downloadItemInfo) {

		Intent i = new Intent(activity, DownLoadItemActivity.class);
		if (downloadItemInfo.getDownloadPackageInfo() != null) {
			i.putExtra("taskStatusType", "finishedDownloadTask");
			i.putExtra("packageId", downloadItemInfo.getDownloadPackageInfo().getCourseId());

			if (!TextUtils.isEmpty(downloadItemInfo.getDownloadPackageInfo().getCourseName())) {
				i.putExtra("packageTitle", downloadItemInfo.getDownloadPackageInfo().getCourseName());
			} else {
				// A null or empty course name falls back to the localized default package title.
				i.putExtra("packageTitle", activity.getString(R.string.sdk_d_course_package));
			}

			activity.startActivity(i);
		}

	}

	/**
	 * 打开已下载的课程包，已注册回调时交给回调处理
	 */
	public void onDownLoadedPackageClick(Activity activity, DownloadItemInfo downloadItemInfo) {
		// With no callback, this builds the same intent as openDownLoadedPackage. Otherwise the
		// whole item goes to the callback and no activity is started here.
		if (downloadPackageInfoCallback == null){
			Intent i = new Intent(activity, DownLoadItemActivity.class);
			if (downloadItemInfo.getDownloadPackageInfo() != null) {
				i.putExtra("taskStatusType", "finishedDownloadTask");
				i.putExtra("packageId", downloadItemInfo.getDownloadPackageInfo().getCourseId());

				if (!TextUtils.isEmpty(downloadItemInfo.getDownloadPackageInfo().getCourseName())) {
					i.putExtra("packageTitle", downloadItemInfo.getDownloadPackageInfo().getCourseName());
				} else {
					i.putExtra("packageTitle", activity.getString(R.string.sdk_d_course_package));
				}

				activity.startActivity(i);
			}
		}else {
			downloadPackageInfoCallback.onDownloadResultInfo(activity, downloadItemInfo);
		}
	}

	/**
	 * 开始播放
	 */
	public void startPlayPDF(Context mContext, String filePath, int index) {
        // A null context, a null path or a missing PDF callback drops the request without any
        // notice.
        if(null != mContext && null != filePath && null != PDFplayer){
            PDFplayer.openPDF(mContext,filePath, index);
        }
	}

	/**
	 * 开始播放，本地文件不存在时从数据库取路径
	 */
	public void startPlayVideo(Context context, String packageId, String knowledgeId,
							   String taskTitle, String kngUrl, String path,
							   String json) {
		if (videoPlayer != null) {
			// If the given path does not exist, the path saved in the database for the current
			// user, knowledgeId and kngUrl is used instead, and that path is not checked for
			// existence.
			File file = new File(path);
			String s = null;
			if (file.exists()) {
				s = path;
			} else {
				s = DownLoadDBHelperDaoImp.getInstance(context).getCourseWare(
						DownloadInnerManager.getDownloadSession().getUserId(), knowledgeId, kngUrl).getPath();
			}
			videoPlayer.onDownloadResultInfo(context, packageId, taskTitle, kngUrl, s, json);
		}
	}

	/**
	 * 开始播放
	 */
	public void startPlayDoc(Context context, String packageId, String knowledgeId,
                             String taskTitle, String filePath,
                             String model, String json, DocTokenInfo docTokenInfo) {
		if (docPlayer != null) {
			// fff becomes the first entry in filePath, in listing order, whose name ends in png or
			// jpg. If that entry is itself a directory, its contents become the pages.
			ArrayList<DocLocalImgPath> docLocalImgPathArrayList = new ArrayList<>();
			String fff = "";
			File file = new File(filePath);
			if (file.exists() && file.isDirectory()) {
				String[] files = file.list();
				if (files != null && files.length > 0) {
					for (String f : files) {
						if (f.endsWith("png") || f.endsWith("jpg")) {
							fff = f;
							break;
						}
					}
				}
			}

			file = new File(file.getAbsolutePath() + File.separator + fff);
			if (file.exists() && file.isDirectory()) {
				String[] files = file.list();
				// Pages are numbered from 1 by position after a plain string sort, so entries
				// b.jpg and a.jpg become page 1 a.jpg and page 2 b.jpg.
				Arrays.sort(files);
				for (int i = 0; i < files.length; i++) {
					docLocalImgPathArrayList.add(new DocLocalImgPath(i + 1, file.getAbsolutePath() + File.separator + files[i]));
				}
			}

			// The page list is wrapped and serialized with the shared Gson instance, so the
			// callback receives every page path in one JSON string.
			DocLocalImgPathPrase docLocalImgPathPrase = new DocLocalImgPathPrase(docLocalImgPathArrayList);

			// The doc callback is called through three overloads in turn: with model and page
			// JSON, with page JSON only, and with neither. Each call reads docTokenInfo, so it
			// must not be null.
			docPlayer.onDownloadDocResultInfo(context, packageId, knowledgeId,
                    docTokenInfo.getDocId(), docTokenInfo.getHost(),
                    docTokenInfo.getToken(), docTokenInfo.getType(),
                    docTokenInfo.getPageSize(), taskTitle,
                    filePath, model, json,
					HttpJsonCommonParser.getGson().toJson(docLocalImgPathPrase));

			docPlayer.onDownloadDocResultInfo(context, packageId, knowledgeId,
					docTokenInfo.getDocId(), docTokenInfo.getHost(),
					docTokenInfo.getToken(), docTokenInfo.getType(),
					docTokenInfo.getPageSize(), taskTitle,
					filePath, json,
					HttpJsonCommonParser.getGson().toJson(docLocalImgPathPrase));

			docPlayer.onDownloadDocResultInfo(context, packageId, knowledgeId,
					docTokenInfo.getDocId(), docTokenInfo.getHost(),
					docTokenInfo.getToken(), docTokenInfo.getType(),
					docTokenInfo.getPageSize(), taskTitle,
					filePath, json);
		}
	}


	/**
	 * 删除下载任务
	 */
	public void deleteTask(Context context, List<DownloadTaskInfo> deleteList) {
		// A null or empty list, or a missing delete callback, means nothing is forwarded; this
		// class deletes nothing itself.
		if (deleteList != null && !deleteList.isEmpty() && downloadDeleteCallback != null) {
			downloadDeleteCallback.onDownloadDeleteInfo(context, deleteList);
		}
	}


}
