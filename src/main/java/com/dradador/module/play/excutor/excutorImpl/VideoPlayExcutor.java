/*
 * Starts PlayVideoActivity for a video, using the local file when the download item has status 13
 * and the online URL otherwise. Both branches send the same extras and differ only in the path
 * value and in their checks. The local branch needs a non-empty filePath, and the online branch
 * needs an available network and a non-empty URL. A failed check shows a toast instead.
 */
package com.dradador.module.play.excutor.excutorImpl;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.play.video.PlayVideoActivity;

public class VideoPlayExcutor extends AbsPlayExcutor {

	private String onlineURL;
	private DownloadItem downloadItem;
	private String knowledgeName;
	
	private String knowledgeID;
	private String viewUrl;
	private int sourceType;

	public VideoPlayExcutor(Context context, String onlinURL,DownloadItem downloadItem,String knowledgeName, String knowledgeID,String viewUrl, int sourceType) {
		super(context);
		this.onlineURL = onlinURL;
		this.downloadItem = downloadItem;
		this.knowledgeName = knowledgeName;
		this.knowledgeID = knowledgeID;
		this.viewUrl = viewUrl;
		this.sourceType = sourceType;
	}

	@Override
	public void play() {
		// 判断是否已经下载
		if (downloadItem != null && downloadItem.status == 13) {
			openlocalVideo();
		} else {
			onlineVideo();
		}
	}

	/** 播放本地文件 */
	public void openlocalVideo() {
		Intent intent = new Intent(context, PlayVideoActivity.class);
		// A null or empty filePath shows the unsupported-type toast even though the status chose
		// local play.
		if(downloadItem.filePath != null && !"".equals(downloadItem.filePath)){
			if(onlineURL != null && onlineURL.indexOf(".flv")!=-1){
				onlineURL = onlineURL.replace(".flv", ".mp4");
			}
			intent.putExtra("path", downloadItem.filePath);
			intent.putExtra("downloadItem", downloadItem);
			intent.putExtra("title", knowledgeName);
			intent.putExtra("knowledgeID", knowledgeID);
			intent.putExtra("viewUrl", viewUrl);
			intent.putExtra("sourceType", sourceType);
			context.startActivity(intent);
		}else{
			Toast.makeText(context, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
		}
	}

	/** 网上播放在线文件 */
	public void onlineVideo() {
		if (App.getNetModule().isAvailable()) {
			Intent intent = new Intent(context, PlayVideoActivity.class);
			if(onlineURL != null && !"".equals(onlineURL)){
				if(onlineURL.indexOf(".flv")!=-1){
					onlineURL = onlineURL.replace(".flv", ".mp4");
				}
				intent.putExtra("path", onlineURL);
				intent.putExtra("downloadItem", downloadItem);
				intent.putExtra("title", knowledgeName);
				intent.putExtra("knowledgeID", knowledgeID);
				intent.putExtra("viewUrl", viewUrl);
				intent.putExtra("sourceType", sourceType);
				context.startActivity(intent);
			}else{
				Toast.makeText(context, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
		}
	}
}
