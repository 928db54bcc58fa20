/*
 * Acts as the public entry point for course downloads: one shared instance forwards each call to
 * DownloadInnerManager. It reaches that manager through getInstance, using the user id and thread
 * limit held in DownloadInnerManager's DownloadSession. The many addProgramTask overloads fill in
 * defaults and funnel into addProgramTaskThis, which picks the inner call by download type. The
 * overload that accepts an empty URL first fetches play information through HttpAPI and adds the
 * task from the success callback. getInstance must be called before anything else because it
 * constructs the inner manager, and calling it with a different non-empty user id destroys and
 * replaces the current instance.
 */
package com.zalterix.sdk.course.download;

import android.content.Context;
import android.text.TextUtils;

import com.zalterix.sdk.course.download.bean.DownloadTaskInfo;
import com.zalterix.sdk.course.download.nativeDowanloader.DownloadAppendListener;
import com.zalterix.sdk.course.download.nativeDowanloader.NativeDownLoadManager;
import com.zalterix.sdk.course.download.ui.WangXMoveDbList;
import com.zalterix.sdk.course.lib.OnNewModelCallBack;
import com.zalterix.sdk.course.lib.bean.DocTokenInfo;
import com.zalterix.sdk.course.lib.bean.NewModelPrase;
import com.zalterix.sdk.course.lib.bean.NewPlayListItem;
import com.zalterix.sdk.course.lib.bean.NewVideoItem;
import com.zalterix.sdk.course.lib.http.HttpAPI;
import com.zalterix.sdk.course.lib.utils.LogActionEnum;
import com.zalterix.sdk.course.lib.utils.LogDetailUtils;
import com.zalterix.sdk.http.model.HttpInfo;

import java.util.List;

/**
 * Instances come only from getInstance, because the constructor is private.
 */
public class DownloadManager {

    /**
     * Holds the application context rather than the one passed in, so the singleton does not keep
     * a short-lived context such as an Activity alive; every forwarded call hands this context to
     * DownloadInnerManager.
     */
    private Context context;
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DownloadManager downloadManager;
    /**
     * Captured once at class initialisation, before any add path overwrites the enum descriptions;
     * these three values are the fixed base text for the video, document and audio log rebuilds
     * alike.
     */
    private static final String DOWNLOAD_VIDEO_DESCRIPTION = LogActionEnum.downloadvideo.description;
    private static final String DOWNLOAD_DOC_DESCRIPTION = LogActionEnum.downloaddoc.description;
    private static final String DOWNLOAD_MP3_DESCRIPTION = LogActionEnum.downloadmp3.description;

    /**
     * Passes the raw context, user id and thread limit straight to DownloadInnerManager, while
     * this instance keeps only the application context.
     */
    private DownloadManager(Context c, String userId, int maxDownloadTask) {
        this.context = c.getApplicationContext();
        DownloadInnerManager.getInstance(c, userId, maxDownloadTask);
    }

    /**
     * Takes one of two paths. A non-empty user id that differs from the session's user id destroys
     * any existing instance and builds a new one under the class lock. Otherwise the instance is
     * created lazily once with double-checked locking, and later calls return it unchanged,
     * ignoring their maxDownloadTask. Example: with session user "a", a call with "b" rebuilds,
     * while a call with "" or "a" reuses the current instance.
     */
    public static DownloadManager getInstance(Context c, String userId, int maxDownloadTask) {

        if (!TextUtils.isEmpty(userId) && !userId.equals(DownloadInnerManager.getDownloadSession().getUserId())) {
            synchronized (DownloadManager.class) {
                if (downloadManager != null) {
                    // The old instance's destroy runs before the new constructor reaches
                    // DownloadInnerManager with the new user id.
                    downloadManager.destroy();
                    downloadManager = null;
                }
                downloadManager = new DownloadManager(c, userId, maxDownloadTask);
            }
            return downloadManager;
        }

        if (downloadManager == null) {
            synchronized (DownloadManager.class) {
                if (downloadManager == null) {
                    downloadManager = new DownloadManager(c, userId, maxDownloadTask);
                }
            }
        }
        return downloadManager;
    }


    /**
     * Passes the session's stored user id and thread limit back into getInstance to reach the
     * inner manager; every forwarding method below repeats this lookup instead of caching the
     * inner manager in a field.
     */
    public void initDownloadTask() {

        DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).initDownloadTask();
    }

    /**
     * Unlike the other settings, this writes straight to the session. The value is read again when
     * addProgramTask builds its HttpAPI, so it only affects adds made after this call.
     */
    public void setDownloadPlatform(int downloadPlatform) {
        DownloadInnerManager.getDownloadSession().setDownloadPlatform(downloadPlatform);
    }


    public void setDownloadNetworkType(int downloadNetworkType) {
        DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).setDownloadNetworkType(downloadNetworkType);
    }

    public void isShowNetworkToast(boolean isShowNetworkToast) {
        DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).setShowNetworkToast(isShowNetworkToast);
    }

    /**
     * getInstance calls this on the outgoing instance when the user changes; this class holds no
     * state of its own that needs releasing.
     */
    public void destroy() {
        DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).destroy();
    }

    /**
     * 建议不再使用
     * 直接添加课程下载任务
     *
     * @param downloadPackageId
     * @param knowledgeId
     * @param downloadUrl
     * @param imageUrl
     * @param packageName
     * @param taskTitle
     * @param json
     * @param downloadAppendListener
     */
    @Deprecated
    public void addProgramTask(String downloadPackageId,
                               String knowledgeId,
                               String downloadUrl,
                               String imageUrl,
                               String packageName,
                               String taskTitle,
                               String json,
                               DownloadAppendListener downloadAppendListener) {
        // Deprecated shortcut with no file id, source id or picture URL, and download type 0, so
        // addProgramTaskThis takes its generic branch with the given URL. saveMoveDbByWangXiao
        // re-adds unfinished tasks through this overload.
        addProgramTaskThis(downloadPackageId, knowledgeId, "",
                "", false, downloadUrl, 0,
                imageUrl, "", packageName,
                taskTitle, 0, "", "", json, 0, downloadAppendListener);
    }


    /**
     * 直接添加课程下载任务
     */
    @Deprecated
    public void addProgramTask(String downloadPackageId,
                               String knowledgeId,
                               String fileId,
                               String fileUrl,
                               String sourceOrgId,
                               String originType,
                               String downloadUrl,
                               String imageUrl,
                               String picUrl,
                               String packageName,
                               String taskTitle,
                               String json,
                               int downloadType,
                               OnNewModelCallBack onNewModelCallBack) {

        // Defaults isH5 to false, the index to 0 and the chapter title to empty, then continues
        // through the overload that fetches play information when downloadUrl is empty.
        addProgramTask(downloadPackageId, knowledgeId, fileId,
                fileUrl, sourceOrgId, originType, false, downloadUrl, imageUrl, picUrl, packageName,
                taskTitle, 0, "", json, downloadType, onNewModelCallBack);

    }


    /**
     * downloadUrl：可以不传了
     * 直接添加课程下载任务
     */
    public void addProgramTask(String downloadPackageId,
                               String knowledgeId,
                               String fileId,
                               String fileUrl,
                               String sourceOrgId,
                               String originType,
                               boolean isH5,
                               String downloadUrl,
                               String imageUrl,
                               String picUrl,
                               String packageName,
                               String taskTitle,
                               int indexValue,
                               String chapterTitle,
                               String json,
                               int downloadType,
                               OnNewModelCallBack onNewModelCallBack) {

        // Supplies a null versionType to the full overload, which forwards it to the
        // play-information request.
        addProgramTask(downloadPackageId, knowledgeId, fileId, fileUrl, sourceOrgId, originType,
                isH5, null, downloadUrl, imageUrl, picUrl,
                packageName, taskTitle, indexValue, chapterTitle, json, downloadType, onNewModelCallBack);
    }

    /**
     * downloadUrl：可以不传了，为空时先请求播放信息再添加任务
     * 直接添加课程下载任务
     */
    public void addProgramTask(String downloadPackageId,
                               String knowledgeId,
                               String fileId,
                               String fileUrl,
                               String sourceOrgId,
                               String originType,
                               boolean isH5,
                               String versionType,
                               String downloadUrl,
                               String imageUrl,
                               String picUrl,
                               String packageName,
                               String taskTitle,
                               int indexValue,
                               String chapterTitle,
                               String json,
                               int downloadType,
                               OnNewModelCallBack onNewModelCallBack) {

        // A null or empty URL starts a play-information request. The task is added only later,
        // from the success callback, so this method returns before any task exists.
        if (TextUtils.isEmpty(downloadUrl)) {

            // HttpAPI is built from the session's test flag and platform, so setDownloadPlatform
            // must run before this call for its value to apply.
            HttpAPI.getInstance(DownloadInnerManager.getDownloadSession().isTestEnvironment(), DownloadInnerManager.getDownloadSession().getDownloadPlatform()).getNewPlayModel(context, fileId,
                    fileUrl, sourceOrgId, originType, false, isH5, "", "", versionType, new OnNewModelCallBack() {

                        @Override
                        public void onFailure(int statusCode, HttpInfo info, String content, Throwable error) {

                            // A failed request only reaches the caller's callback; no task is
                            // added.
                            if (onNewModelCallBack != null) {
                                onNewModelCallBack.onFailure(statusCode, info, content, error);
                            }
                        }

                        @Override
                        public void onFinish() {

                            if (onNewModelCallBack != null) {
                                onNewModelCallBack.onFinish();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, HttpInfo info, String content, NewModelPrase newModelPrase) {

                            // The caller's onSuccess runs before the response is examined, so it
                            // fires even for a non-200 status; that status then also produces an
                            // onFailure call with a null error.
                            if (onNewModelCallBack != null) {
                                onNewModelCallBack.onSuccess(statusCode, info, content, newModelPrase);
                            }

                            if (statusCode == 200) {

                                // A null parse result stops here without further notice, after the
                                // caller's onSuccess has already run.
                                if (newModelPrase != null) {
                                    String fileTypeStr = newModelPrase.getFileType();
                                    // New-model responses carry a play-list item with per-type
                                    // paths, and a null item adds nothing. Responses without the
                                    // flag go to the else branch, which reads flat URLs from the
                                    // parse result itself.
                                    if (newModelPrase.isNewModel()) {
                                        NewPlayListItem newPlayListItem;
                                        if (newModelPrase.getNewPlayListItem() != null) {
                                            newPlayListItem = newModelPrase.getNewPlayListItem();
                                            //0:视频  1:文档  2:音频 3:zip包  4：图片
                                            if (fileTypeStr.equalsIgnoreCase("0")) {
                                                // Type 0, video. When converted items exist, the
                                                // chosen item's key id becomes the source id; when
                                                // there are none, the MP4 path is used with no file
                                                // or source id.
                                                List<NewVideoItem> videoItemList = newPlayListItem.getVideoItems();
                                                if (videoItemList != null && videoItemList.size() > 0) {
                                                    // 优先选择 480 清晰度的视频
                                                    int mFilePackageSize = videoItemList.get(0).getConvertedFileSize() * 1024;
                                                    // The first item's size, URL and key id are the
                                                    // fallback, and the loop swaps all three for the
                                                    // first item whose URL contains "480". The size is
                                                    // the converted size times 1024, so 500 becomes
                                                    // 512000.
                                                    String vUrl = videoItemList.get(0).getFileFullUrl();
                                                    String mVideoKeyId = videoItemList.get(0).getVideoKeyId();
                                                    for (NewVideoItem temp : videoItemList) {
                                                        if (!TextUtils.isEmpty(temp.getFileFullUrl()) && temp.getFileFullUrl().contains("480")) {
                                                            mFilePackageSize = temp.getConvertedFileSize() * 1024;
                                                            vUrl = temp.getFileFullUrl();
                                                            mVideoKeyId = temp.getVideoKeyId();
                                                            break;
                                                        }
                                                    }
                                                    // The description is rebuilt from its original text
                                                    // on each call, so it carries only the current file
                                                    // id.
                                                    LogActionEnum.downloadvideo.description = DOWNLOAD_VIDEO_DESCRIPTION + "fileId-" + fileId;
                                                    LogDetailUtils.logInfoActionUp(LogActionEnum.downloadvideo);
                                                    // The caller's downloadType passes through. With
                                                    // type 1, a non-empty key id takes the URL path in
                                                    // addProgramTaskThis, and an empty one goes to
                                                    // addProgramTaskWithVideoInfo. The listener is null,
                                                    // so nothing is notified about tasks added here.
                                                    addProgramTaskThis(downloadPackageId, knowledgeId, fileId, mVideoKeyId, false, vUrl, mFilePackageSize, imageUrl, picUrl, packageName,
                                                            taskTitle, indexValue, chapterTitle, "", json, downloadType, null);
                                                } else {
                                                    // Without converted items, the MP4 path is
                                                    // downloaded with empty file and source ids and a
                                                    // size of zero.
                                                    String url = newPlayListItem.getMp4FullPath();
                                                    addProgramTaskThis(downloadPackageId, knowledgeId, "", "", false, url, 0, imageUrl, picUrl, packageName,
                                                            taskTitle, indexValue, chapterTitle, "", json, downloadType, null);
                                                }
                                            } else if (fileTypeStr.equalsIgnoreCase("1")) {
                                                // Type 1, document. The model and doc id stay empty
                                                // when the item has no doc entry.
                                                newPlayListItem = newModelPrase.getNewPlayListItem();
                                                String model = "";
                                                String docId = "";
                                                if (newPlayListItem != null && newPlayListItem.getDocItem() != null) {
                                                    model = newPlayListItem.getDocItem().getModel();
                                                    docId = newPlayListItem.getDocItem().getDocId();
                                                }
                                                LogActionEnum.downloaddoc.description = DOWNLOAD_DOC_DESCRIPTION + "fileId-" + fileId;
                                                LogDetailUtils.logInfoActionUp(LogActionEnum.downloaddoc);
                                                // The download type is forced to 2, so
                                                // addProgramTaskThis sends an empty URL and passes
                                                // the file id, doc id as source id, isH5 and model
                                                // instead.
                                                addProgramTaskThis(downloadPackageId, knowledgeId, fileId, docId, isH5, downloadUrl,
                                                        0, imageUrl, picUrl, packageName,
                                                        taskTitle, indexValue, chapterTitle, model, json, 2, null);
                                            } else if (fileTypeStr.equalsIgnoreCase("2")) {
                                                // Audio, zip and image tasks all use type 0, the
                                                // generic URL branch, with empty file and source
                                                // ids, whatever type the caller asked for.
                                                LogActionEnum.downloadmp3.description = DOWNLOAD_MP3_DESCRIPTION + "fileId-" + fileId;
                                                LogDetailUtils.logInfoActionUp(LogActionEnum.downloadmp3);
                                                String url = newPlayListItem.getAudioFullPath();
                                                addProgramTaskThis(downloadPackageId, knowledgeId, "", "", false, url, 0, imageUrl, picUrl, packageName,
                                                        taskTitle, indexValue, chapterTitle, "", json, 0, null);
                                            } else if (fileTypeStr.equalsIgnoreCase("3")) {
                                                String url = newPlayListItem.getZipFullPath();
                                                addProgramTaskThis(downloadPackageId, knowledgeId, "", "", false, url, 0, imageUrl, picUrl, packageName,
                                                        taskTitle, indexValue, chapterTitle, "", json, 0, null);
                                            } else if (fileTypeStr.equalsIgnoreCase("4")) {
                                                // A type code outside 0 to 4 adds no task in the
                                                // new-model branch.
                                                String url = newPlayListItem.getImageFullPath();
                                                addProgramTaskThis(downloadPackageId, knowledgeId, "", "", false, url, 0, imageUrl, picUrl, packageName,
                                                        taskTitle, indexValue, chapterTitle, "", json, 0, null);
                                            }
                                        }
                                    } else {
                                        // For old-model video, the M3U8 URL is preferred and the
                                        // MP4 URL is used when it is empty.
                                        String url = "";
                                        if (fileTypeStr.equalsIgnoreCase("0")) {
                                            LogActionEnum.downloadvideo.description = DOWNLOAD_VIDEO_DESCRIPTION + "fileId-" + fileId;
                                            LogDetailUtils.logInfoActionUp(LogActionEnum.downloadvideo);
                                            url = newModelPrase.getM3u8FullUrl();
                                            if (TextUtils.isEmpty(url)) {
                                                url = newModelPrase.getMp4FullUrl();
                                            }
                                        } else if (fileTypeStr.equalsIgnoreCase("1")) {
                                            LogActionEnum.downloaddoc.description = DOWNLOAD_DOC_DESCRIPTION + "fileId-" + fileId;
                                            LogDetailUtils.logInfoActionUp(LogActionEnum.downloaddoc);
                                            url = newModelPrase.getPdfFullUrl();
                                        } else if (fileTypeStr.equalsIgnoreCase("2")) {
                                            LogActionEnum.downloadmp3.description = DOWNLOAD_MP3_DESCRIPTION + "fileId-" + fileId;
                                            LogDetailUtils.logInfoActionUp(LogActionEnum.downloadmp3);
                                            url = newModelPrase.getMp3FullUrl();
                                        } else if (fileTypeStr.equalsIgnoreCase("3")) {
                                            url = newModelPrase.getZipFullUrl();
                                        } else if (fileTypeStr.equalsIgnoreCase("4")) {
                                            url = newModelPrase.getImageFullUrl();
                                        }
                                        // Every old-model task uses type 0 with empty file and
                                        // source ids, so none reaches the document or video-info
                                        // paths.
                                        addProgramTaskThis(downloadPackageId, knowledgeId, "", "", false, url, 0, imageUrl, picUrl, packageName,
                                                taskTitle, indexValue, chapterTitle, "", json, 0, null);
                                    }
                                }
                            } else {
                                if (onNewModelCallBack != null) {
                                    onNewModelCallBack.onFailure(statusCode, info, content, null);
                                }
                            }
                        }
                    });
        } else {
            // A URL was supplied, so the inner manager is called directly. downloadType,
            // versionType, fileUrl, sourceOrgId and originType are not used, isH5 is sent as
            // false, and the caller's callback is never invoked.
            DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).addProgramTask(downloadPackageId, knowledgeId, fileId, "", false,
                    downloadUrl, 0, imageUrl, picUrl, packageName,
                    taskTitle, indexValue, chapterTitle, "", json, null);
        }
    }

    /**
     * 直接添加课程下载任务
     *
     * @param downloadPackageId
     * @param knowledgeId
     * @param fileId
     * @param downloadUrl
     * @param imageUrl
     * @param picUrl
     * @param packageName
     * @param taskTitle
     * @param indexValue
     * @param chapterTitle
     * @param json
     * @param downloadType
     * @param downloadAppendListener
     */
    public void addProgramTask(String downloadPackageId,
                               String knowledgeId,
                               String fileId,
                               String downloadUrl,
                               String imageUrl,
                               String picUrl,
                               String packageName,
                               String taskTitle,
                               int indexValue,
                               String chapterTitle,
                               String json,
                               int downloadType,
                               DownloadAppendListener downloadAppendListener) {
        // Full-detail listener overload with no source id or model, so download type 1 always ends
        // in addProgramTaskWithVideoInfo.
        addProgramTaskThis(downloadPackageId, knowledgeId, fileId, "", false,
                downloadUrl, 0, imageUrl, picUrl, packageName, taskTitle,
                indexValue, chapterTitle, "", json, downloadType, downloadAppendListener);
    }


    public void addProgramTask(String downloadPackageId,
                               String knowledgeId,
                               String fileId,
                               String downloadUrl,
                               String imageUrl,
                               String picUrl,
                               String packageName,
                               String taskTitle,
                               String json,
                               int downloadType,
                               DownloadAppendListener downloadAppendListener) {
        // Same as the overload above without index and chapter title, except that it sends the
        // fixed model value "222" where the other overloads send an empty one.
        addProgramTaskThis(downloadPackageId, knowledgeId, fileId, "",
                false, downloadUrl, 0, imageUrl, picUrl, packageName,
                taskTitle, 0, "", "222", json, downloadType, downloadAppendListener);
    }


    /**
     * @param downloadPackageId
     * @param knowledgeId
     * @param fileId
     * @param sourceId
     * @param downloadUrl
     * @param fileTotalSize
     * @param imageUrl
     * @param picUrl
     * @param packageName
     * @param taskTitle
     * @param json
     * @param downloadType
     * @param downloadAppendListener
     */
    public void addProgramTask(String downloadPackageId,
                               String knowledgeId,
                               String fileId,
                               String sourceId,
                               String downloadUrl,
                               long fileTotalSize,
                               String imageUrl,
                               String picUrl,
                               String packageName,
                               String taskTitle,
                               String json,
                               int downloadType,
                               DownloadAppendListener downloadAppendListener) {
        // The only listener overload that passes a caller-supplied source id and total size, so
        // download type 1 with a non-empty source id takes the URL path.
        addProgramTaskThis(downloadPackageId, knowledgeId, fileId, sourceId, false,
                downloadUrl, fileTotalSize, imageUrl, picUrl, packageName,
                taskTitle, 0, "", "", json, downloadType, downloadAppendListener);
    }


    /**
     * @param downloadPackageId
     * @param knowledgeId
     * @param fileId
     * @param downloadUrl
     * @param imageUrl
     * @param packageName
     * @param taskTitle
     * @param json
     * @param downloadType
     * @param downloadAppendListener
     */
    public void addProgramTask(String downloadPackageId,
                               String knowledgeId,
                               String fileId,
                               String downloadUrl,
                               String imageUrl,
                               String packageName,
                               String taskTitle,
                               String json,
                               int downloadType,
                               DownloadAppendListener downloadAppendListener) {
        // Leaves the picture URL empty, the index at 0 and the chapter title empty.
        addProgramTaskThis(downloadPackageId, knowledgeId, fileId, "", false,
                downloadUrl, 0, imageUrl, "",
                packageName, taskTitle, 0, "", "", json, downloadType, downloadAppendListener);

    }

    /**
     * 直接添加课程下载任务
     *
     * @param downloadPackageId
     * @param knowledgeId
     * @param fileId
     * @param sourceId
     * @param isH5
     * @param url               下载路径
     * @param fileSize          文件大小
     * @param imageUrl
     * @param picUrl
     * @param packageName
     * @param title
     * @param serialNumber
     * @param chapterTitle
     * @param model
     * @param path
     * @param downloadType
     * @param downloadAppendListener 追加的下载任务信息
     */
    private void addProgramTaskThis(String downloadPackageId, String knowledgeId,
                                    String fileId, String sourceId, boolean isH5,
                                    String url, long fileSize,
                                    String imageUrl, String picUrl,
                                    String packageName, String title,
                                    int serialNumber, String chapterTitle, String model,
                                    String path, int downloadType,
                                    DownloadAppendListener downloadAppendListener) {
        // Routes by download type. Type 2 drops the URL but keeps isH5, source id and model. Type
        // 1 splits on the source id. Every other value, including 0, drops the source id and
        // forces isH5 to false.
        if (downloadType == 2) {//针对文档
            DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).addProgramTask(downloadPackageId, knowledgeId, fileId, sourceId, isH5, "", fileSize,
                    imageUrl, picUrl, packageName, title, serialNumber, chapterTitle, model, path, downloadAppendListener);
        } else if (downloadType == 1) {
            // An empty source id goes to addProgramTaskWithVideoInfo, which receives no URL, model
            // or isH5. A non-empty one sends the URL with isH5 forced to false.
            if (TextUtils.isEmpty(sourceId)) {
                DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).addProgramTaskWithVideoInfo(downloadPackageId, knowledgeId, fileId,
                        fileSize, imageUrl, picUrl, packageName, title, serialNumber, chapterTitle, path, downloadAppendListener);
            } else {
                DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).addProgramTask(downloadPackageId, knowledgeId, fileId,
                        sourceId, false, url,
                        fileSize, imageUrl, picUrl, packageName, title, serialNumber, chapterTitle, model, path, downloadAppendListener);
            }
        } else {
            DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).addProgramTask(downloadPackageId, knowledgeId, fileId,
                    "", false, url, fileSize, imageUrl, picUrl, packageName, title, serialNumber, chapterTitle, model, path, downloadAppendListener);
        }
    }


    public int checkExist(String downloadPackageId, String knowledgeId, String url) {
        return DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).checkExist(downloadPackageId, knowledgeId, url);
    }

    public boolean isDownloadManagerRunning() {
        return DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).isDownloadManagerRunning();
    }

    public boolean containsDownloadingTask() {
        return DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).containsDownloadingTask();
    }

    public String getDownloadTaskFilePath(String downloadPackageId, String knowledgeId, String url) {
        String downloadFilePath = DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).getFilePath(downloadPackageId, knowledgeId, url);
        return downloadFilePath;
    }

    public DownloadTaskInfo getDownloadTaskInfo(String downloadPackageId, String knowledgeId) {

        // The task id is the package id, or "download_default_course_id" when that is empty,
        // followed by the knowledge id. For example, "c1" and "k9" give "c1k9", and null with "k9"
        // gives "download_default_course_idk9".
        String taskId = (TextUtils.isEmpty(downloadPackageId) ? "download_default_course_id" : downloadPackageId) + knowledgeId;
        DownloadTaskInfo downloadTaskInfo = DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).getDownloadItemByTaskId(taskId);
        return downloadTaskInfo;
    }

    public DocTokenInfo getDownloadDocTokenInfo(String downloadPackageId, String kngId, String fileId) {
        // Applies the same empty-package default as getDownloadTaskInfo before the lookup.
        downloadPackageId = TextUtils.isEmpty(downloadPackageId) ? "download_default_course_id" : downloadPackageId;
        DocTokenInfo docTokenInfo = DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).getDownloadDocTokenInfo(downloadPackageId, kngId, fileId);
        return docTokenInfo;
    }

    public void stopAllTasks() {
        DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).stopAllTask();
    }

    //批量添加，将已下载完成的转到新下载体系
    public synchronized boolean saveMoveDbByWangXiao(List<WangXMoveDbList> downloadTaskInfoList, DownloadAppendListener downloadAppendListener) {

        // Synchronized on this instance, so two migrations cannot interleave. The list and each
        // entry's task list must be non-null. Status 15 tasks are copied as finished records into
        // the inner manager obtained with that entry's own user id, with empty file and source
        // ids. Any other status is re-added through the deprecated URL overload, which looks up
        // the inner manager with the session's user id.
        for (WangXMoveDbList wangxiao : downloadTaskInfoList) {
            String userId = wangxiao.getUserId();
            String imageUrl = wangxiao.getImageUrl();
            String packageName = wangxiao.getPackageName();
            List<DownloadTaskInfo> downloadTaskInfos = wangxiao.getDownloadTaskInfoList();
            for (DownloadTaskInfo downloadTaskInfo : downloadTaskInfos) {
                // 15: 已下载完成
                if (downloadTaskInfo.getStatus() == 15) {
                    DownloadInnerManager.getInstance(context, userId, DownloadInnerManager.getDownloadSession().getMaxDownloadThread())
                            .addProgramTaskDB_FINISHEDCopy(downloadTaskInfo.getCourseId(), downloadTaskInfo.getKnowledgeId(),
                                    "", "", downloadTaskInfo.getKngUrl(), imageUrl, packageName, downloadTaskInfo.getTitle(),
                                    downloadTaskInfo.getPath(), downloadTaskInfo.getJson(), downloadAppendListener);
                } else {
                    addProgramTask(downloadTaskInfo.getCourseId(), downloadTaskInfo.getKnowledgeId(), downloadTaskInfo.getKngUrl(), imageUrl, packageName, downloadTaskInfo.getTitle(),
                            downloadTaskInfo.getJson(), downloadAppendListener);
                }
            }
        }
        // The callback fires once, after every entry has been processed, and the method then
        // always returns true. An exception from an inner call propagates instead of reaching the
        // callback.
        if (onSaveMoveDbByWangXiaoCallBack != null) {
            onSaveMoveDbByWangXiaoCallBack.moveWangXiaoCallBack();
        }
        return true;
    }


    /**
     * Lets a caller learn that a saveMoveDbByWangXiao run has finished its loop.
     */
    public interface OnSaveMoveDbByWangXiaoCallBack {
        void moveWangXiaoCallBack();
    }

    /**
     * Public and also set through the setter below; while it is null, migrations finish without
     * any notice.
     */
    public OnSaveMoveDbByWangXiaoCallBack onSaveMoveDbByWangXiaoCallBack;

    public void setOnSaveMoveDbByWangXiaoCallBack(OnSaveMoveDbByWangXiaoCallBack onSaveMoveDbByWangXiaoCallBack) {
        this.onSaveMoveDbByWangXiaoCallBack = onSaveMoveDbByWangXiaoCallBack;
    }

}
