/*
 * Queues, runs and tracks file and document downloads for the current user, held in a process-wide
 * singleton. Adding a task writes its package and row to the database and to sqlDownLoadInfoMap.
 * schedule() then claims waiting tasks up to the session's thread limit by putting a fresh token
 * object in running, and hands each one to a cached thread pool. A worker either streams a file
 * through NativeDownLoadManager or fetches a document token, and keeps checking that running still
 * maps its task id to that same token, so pause, delete and destroy stop it by removing the entry.
 * Each worker frees its slot and calls schedule() again when it ends, which is how the queue moves
 * on.
 */
package com.zalterix.sdk.course.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalterix.sdk.course.download.bean.DownloadPackageInfo;
import com.zalterix.sdk.course.download.bean.DownloadTaskInfo;
import com.zalterix.sdk.course.download.db.DownLoadDBHelperDaoImp;
import com.zalterix.sdk.course.download.logic.DownLoadLogic;
import com.zalterix.sdk.course.download.nativeDowanloader.DownloadAppendListener;
import com.zalterix.sdk.course.download.nativeDowanloader.NativeDownLoadManager;
import com.zalterix.sdk.course.download.utils.FileEnDecryptManager;
import com.zalterix.sdk.course.download.utils.FileUtil;
import com.zalterix.sdk.course.download.utils.SDCardUtil;
import com.zalterix.sdk.course.lib.OnNewModelCallBack;
import com.zalterix.sdk.course.lib.bean.DocTokenInfo;
import com.zalterix.sdk.course.lib.bean.NewModelPrase;
import com.zalterix.sdk.course.lib.bean.NewVideoItem;
import com.zalterix.sdk.course.lib.http.HttpAPI;
import com.zalterix.sdk.course.lib.utils.CourseLogUtil;
import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.http.utils.HttpJsonCommonParser;
import com.zalterix.sdk.networkstate.util.CommitteeNetworkStatus;
import com.zalterix.sdk.networkstate.util.NetWorkUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's download engine for one user: tasks are kept in the SQLite database
 * (DownLoadDBHelperDaoImp) and in a map by task id; up to maxDownloadThread files download at a
 * time. Task status: 11 waiting, 12 downloading, 13 paused, 14 failed, 15 finished. A finished file
 * is kept with its head encrypted (FileEnDecryptManager); a document keeps its reader token instead.
 */
public class DownloadInnerManager {
    public static final String DEFAULT_PACKAGE_ID = "download_default_course_id";
    public static final int STATUS_WAITING = 11;
    public static final int STATUS_DOWNLOADING = 12;
    public static final int STATUS_PAUSED = 13;
    public static final int STATUS_FAILED = 14;
    public static final int STATUS_FINISHED = 15;
    /** Package status when all its tasks are finished. */
    public static final int PACKAGE_COMPLETE = 7;
    /**
     * 10 MiB; isVolumeAvailable needs strictly more free space than this.
     */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;
    /**
     * Progress rows are written, and refreshes sent, at most once per 500 ms for each task rather
     * than on every progress callback.
     */
    private static final long PROGRESS_SAVE_MS = 500;

    /**
     * Static, so the user id and thread limit outlive a destroyed manager and getInstance can
     * compare a new user with the previous one.
     */
    private static final DownloadSession downloadSession = new DownloadSession();
    private static DownloadInnerManager instance;

    private final Context context;
    private final DownLoadDBHelperDaoImp db;
    /**
     * Insertion order is the order in which schedule() starts waiting tasks; guarded by this, like
     * running and pendingAppendListeners.
     */
    private final LinkedHashMap<String, DownloadTaskInfo> sqlDownLoadInfoMap = new LinkedHashMap<>();
    /** Running downloads by task id; removing a task's entry stops it. */
    private final Map<String, Object> running = new LinkedHashMap<>();
    /**
     * Listeners of addProgramTaskWithVideoInfo calls whose play model has not arrived yet; a
     * listener removed from here before the reply gets no onAppend.
     */
    private final List<DownloadAppendListener> pendingAppendListeners = new ArrayList<>();
    /**
     * The pool has no bound; schedule() is what limits how many downloads run at once.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * 0 by default, so mobile data is not used until this is set to 1.
     */
    private int downloadNetworkType = 0;
    private boolean showNetworkToast = true;
    private boolean inDownloadPage = false;
    /**
     * Set by destroy(); after that schedule() starts nothing and late play-model replies add no
     * task.
     */
    private boolean destroyed = false;

    private DownloadInnerManager(Context context, String userId, int maxThread) {
        // Keeps the application context, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
        downloadSession.setUserId(userId == null ? "" : userId);
        // Zero or a negative value keeps the limit the session already has.
        if (maxThread > 0) {
            downloadSession.setMaxDownloadThread(maxThread);
        }
        db = DownLoadDBHelperDaoImp.getInstance(this.context);
        // DownLoadLogic works on this same database object.
        DownLoadLogic.getIns().setDb(db);
    }

    /**
     * The manager of userId; asking for another (non-empty) user stops the current one's downloads
     * and makes a new manager.
     */
    public static synchronized DownloadInnerManager getInstance(Context context, String userId, int maxThread) {
        // A null or empty userId reuses the current manager, whichever user it belongs to;
        // destroy() clears instance, so the next check builds a new manager.
        if (instance != null && !TextUtils.isEmpty(userId) && !userId.equals(downloadSession.getUserId())) {
            instance.destroy();
        }
        if (instance == null) {
            instance = new DownloadInnerManager(context, userId, maxThread);
        }
        return instance;
    }

    public static DownloadSession getDownloadSession() {
        return downloadSession;
    }

    private String userId() {
        return downloadSession.getUserId();
    }

    public LinkedHashMap<String, DownloadTaskInfo> getSqlDownLoadInfoMap() {
        return sqlDownLoadInfoMap;
    }

    // ---------------------------------------------------------------- adding tasks

    /**
     * Queues a file of a package (an empty package id means a single file). An empty url means a
     * document: its reader token is fetched instead of a file.
     */
    public void addProgramTask(String packageId, String knowledgeId, String fileId, String sourceId, boolean isH5,
                               String url, long fileSize, String imageUrl, String picUrl, String packageName,
                               String title, int serialNumber, String chapterTitle, String model, String json,
                               DownloadAppendListener listener) {
        // The task id is the package id followed by the knowledge id, so the same knowledge item
        // in two packages gives two tasks.
        String pkg = TextUtils.isEmpty(packageId) ? DEFAULT_PACKAGE_ID : packageId;
        db.save(userId(), pkg, imageUrl, packageName, 0);
        DownloadTaskInfo info = new DownloadTaskInfo(pkg + knowledgeId, pkg, url == null ? "" : url, title, STATUS_WAITING, "0", json);
        info.setKnowledgeId(knowledgeId);
        info.setFileId(fileId);
        info.setSourceId(sourceId);
        info.setH5(isH5);
        info.setTotalSize(fileSize);
        info.setPicUrl(picUrl);
        info.setIndexValue(serialNumber);
        info.setChapterTitle(chapterTitle);
        info.setModel(model);
        // The path is worked out before saving, so the row records where the file will go.
        String path = filePath(pkg, knowledgeId, info.getKngUrl());
        info.setPath(path);
        // A null return is taken to mean the task already exists; the listener then gets the
        // tracked or stored task with isNew false.
        DownloadTaskInfo saved = db.saveCourseWare(userId(), info, info.getKngUrl(), path, json);
        boolean isNew = saved != null;
        if (isNew) {
            synchronized (this) {
                sqlDownLoadInfoMap.put(saved.getTaskId(), saved);
            }
            // Package counts are redone only when a row was really added.
            refreshPackageCount(pkg);
        }
        if (listener != null) {
            listener.onAppend(isNew ? saved : getDownloadItemByTaskId(info.getTaskId()), isNew);
        }
        // Runs even when nothing was added, so an existing waiting task can still start.
        schedule();
    }

    /**
     * Queues a video known only by its file id: its play model gives the address (the 480p
     * rendition when there is one).
     */
    public void addProgramTaskWithVideoInfo(final String packageId, final String knowledgeId, final String fileId, final long fileSize,
                                            final String imageUrl, final String picUrl, final String packageName, final String title,
                                            final int serialNumber, final String chapterTitle, final String json,
                                            final DownloadAppendListener listener) {
        synchronized (this) {
            if (listener != null) {
                pendingAppendListeners.add(listener);
            }
        }
        // The reply comes back asynchronously; until then the listener waits in
        // pendingAppendListeners, where unregisterDownloadStatusListener or destroy can drop it.
        HttpAPI.getInstance(downloadSession.isTestEnvironment(), downloadSession.getDownloadPlatform()).getNewPlayModel(context, fileId,
                "", "", "", false, false, "", "", new OnNewModelCallBack() {
                    @Override
                    public void onSuccess(int statusCode, HttpInfo info, String responseString, NewModelPrase model) {
                        // A non-200 status or a missing model adds no task and drops the listener
                        // without calling it.
                        if (statusCode != 200 || model == null) {
                            synchronized (DownloadInnerManager.this) {
                                pendingAppendListeners.remove(listener);
                            }
                            return;
                        }
                        String url = model.getMp4FullUrl();
                        String sourceId = "";
                        long size = fileSize;
                        // Without a new-model play list, the model's mp4 address and the caller's
                        // fileSize are used.
                        if (model.isNewModel() && model.getNewPlayListItem() != null) {
                            List<NewVideoItem> items = model.getNewPlayListItem().getVideoItems();
                            url = model.getNewPlayListItem().getMp4FullPath();
                            if (items != null && !items.isEmpty()) {
                                NewVideoItem pick = items.get(0);
                                // The first item whose address contains "480" wins; if none does,
                                // the first item is used.
                                for (NewVideoItem item : items) {
                                    if (item.getFileFullUrl() != null && item.getFileFullUrl().contains("480")) {
                                        pick = item;
                                        break;
                                    }
                                }
                                url = pick.getFileFullUrl();
                                sourceId = pick.getVideoKeyId();
                                // The converted size is scaled by 1024 to get the byte count: 2048
                                // becomes 2,097,152.
                                size = pick.getConvertedFileSize() * 1024L;
                            }
                        }
                        DownloadAppendListener l;
                        synchronized (DownloadInnerManager.this) {
                            // A manager destroyed while the request was in flight adds nothing.
                            if (destroyed) {
                                return;
                            }
                            // If remove() returns false, the listener was unregistered in the
                            // meantime; the task is still added, but nobody is told.
                            l = pendingAppendListeners.remove(listener) ? listener : null;
                        }
                        addProgramTask(packageId, knowledgeId, fileId, sourceId, false, url, size, imageUrl, picUrl, packageName,
                                title, serialNumber, chapterTitle, "", json, l);
                    }

                    @Override
                    public void onFailure(int statusCode, HttpInfo info, String responseString, Throwable throwable) {
                        CourseLogUtil.e("DownloadInnerManager", "play model of " + fileId + " failed: " + statusCode, throwable);
                        synchronized (DownloadInnerManager.this) {
                            pendingAppendListeners.remove(listener);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Records a file already downloaded elsewhere (at path) as a finished task.
     */
    public void addProgramTaskDB_FINISHEDCopy(String packageId, String knowledgeId, String fileId, String sourceId, String url,
                                              String imageUrl, String packageName, String title, String path, String json,
                                              DownloadAppendListener listener) {
        String pkg = TextUtils.isEmpty(packageId) ? DEFAULT_PACKAGE_ID : packageId;
        db.save(userId(), pkg, imageUrl, packageName, 0);
        DownloadTaskInfo info = new DownloadTaskInfo(pkg + knowledgeId, pkg, url, title, STATUS_FINISHED, "0", json);
        info.setKnowledgeId(knowledgeId);
        info.setFileId(fileId);
        info.setSourceId(sourceId);
        // Sizes come from the file on disk; a null path, or a file that does not exist, gives 0
        // bytes.
        long length = path == null ? 0 : new File(path).length();
        info.setTotalSize(length);
        info.setDownloadedSize(length);
        info.setCurrentSize(String.valueOf(length));
        info.setPath(path);
        DownloadTaskInfo saved = db.saveCourseWare(userId(), info, url, path, json);
        if (saved != null) {
            refreshPackageCount(pkg);
        }
        if (listener != null) {
            // On a duplicate the listener gets the unsaved object built here. In either case the
            // task is not put into sqlDownLoadInfoMap.
            listener.onAppend(saved != null ? saved : info, saved != null);
        }
    }

    // ---------------------------------------------------------------- control

    /**
     * Loads the user's tasks; those cut off while downloading wait again, and downloading goes on.
     */
    public void initDownloadTask() {
        for (DownloadTaskInfo t : db.getAllTasks(userId())) {
            // A row left as downloading has no worker after a restart; setting it back to waiting
            // lets schedule() pick it up again.
            if (t.getStatus() == STATUS_DOWNLOADING) {
                setStatus(t, STATUS_WAITING);
            }
            synchronized (this) {
                // An object already tracked is kept, so a running task's in-memory progress is not
                // replaced by an older row.
                if (!sqlDownLoadInfoMap.containsKey(t.getTaskId())) {
                    sqlDownLoadInfoMap.put(t.getTaskId(), t);
                }
            }
        }
        schedule();
    }

    public void startAllTask() {
        startDownloadTaskList(db.getAllUnfinishedTask(userId()));
    }

    public void stopAllTask() {
        pauseDownloadTaskList(db.getAllUnfinishedTask(userId()));
    }

    public void startDownloadTaskList(List<DownloadTaskInfo> list) {
        if (list == null) {
            return;
        }
        for (DownloadTaskInfo t : list) {
            // Finished tasks and tasks that already have a worker are left alone; track() swaps
            // the screen's copy for the object the workers update.
            if (t.getStatus() != STATUS_FINISHED && !isRunning(t.getTaskId())) {
                setStatus(track(t), STATUS_WAITING);
            }
        }
        schedule();
    }

    public void pauseDownloadTaskList(List<DownloadTaskInfo> list) {
        if (list == null) {
            return;
        }
        for (DownloadTaskInfo t : list) {
            if (t.getStatus() != STATUS_FINISHED) {
                // A task that is only waiting just changes status; a running one loses its running
                // entry, which its worker sees at its next check.
                pause(track(t));
            }
        }
        DownLoadLogic.getIns().notifyRefresh();
        schedule();
    }

    public void pauseProgramTask(String knowledgeId, String url) {
        DownloadTaskInfo t = find(knowledgeId, url);
        if (t != null && t.getStatus() != STATUS_FINISHED) {
            pause(t);
            DownLoadLogic.getIns().notifyRefresh();
        }
        schedule();
    }

    private void pause(DownloadTaskInfo t) {
        synchronized (this) {
            // Removing the entry is what stops the worker: its next token check finds no match and
            // it records nothing more.
            running.remove(t.getTaskId());
        }
        setStatus(t, STATUS_PAUSED);
    }

    /**
     * Forgets a task whose record the caller has deleted (its file is the caller's to delete).
     */
    public void deleteOneProgramTasks(String taskId, String knowledgeId, String url) {
        synchronized (this) {
            // No status is written, because the caller has already deleted the row.
            running.remove(taskId);
            sqlDownLoadInfoMap.remove(taskId);
        }
        schedule();
    }

    /**
     * Deletes every download of the user: records, packages and files.
     */
    public void deleteAllUsersTasks(Context context) {
        synchronized (this) {
            // Clearing running makes every worker's token check fail, so downloads in flight stop
            // without being marked failed.
            running.clear();
            sqlDownLoadInfoMap.clear();
        }
        // Rows are deleted package by package, and then the user's folder is removed.
        for (DownloadPackageInfo p : db.getAllCourse(userId())) {
            db.deleteAllCourseWare(userId(), p.getCourseId());
            db.deleteCourse(userId(), p.getCourseId());
        }
        FileUtil.deleteFile(userDir().getAbsolutePath());
        DownLoadLogic.getIns().notifyRefresh();
    }

    /**
     * Stops this user's downloads (they wait again when the user comes back).
     */
    public void destroy() {
        // Tasks are collected under the lock, but their rows are written outside it, since
        // setStatus does database work.
        List<DownloadTaskInfo> stopped = new ArrayList<>();
        synchronized (this) {
            destroyed = true;
            for (String id : running.keySet()) {
                DownloadTaskInfo t = sqlDownLoadInfoMap.get(id);
                if (t != null) {
                    stopped.add(t);
                }
            }
            running.clear();
            pendingAppendListeners.clear();
        }
        for (DownloadTaskInfo t : stopped) {
            // They become waiting, not paused, so a later initDownloadTask for this user starts
            // them again.
            setStatus(t, STATUS_WAITING);
        }
        // Workers already running are not interrupted; they end at their next token check.
        executor.shutdown();
        // Uses the class lock that getInstance holds, so a replacement manager built meanwhile is
        // not cleared.
        synchronized (DownloadInnerManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Drops the add-listeners of tasks still waiting for their play model.
     */
    public synchronized void unregisterDownloadStatusListener() {
        pendingAppendListeners.clear();
    }

    // ---------------------------------------------------------------- settings

    /**
     * @param downloadNetworkType 1 = download on mobile data too; otherwise on Wi-Fi only
     */
    public void setDownloadNetworkType(int downloadNetworkType) {
        this.downloadNetworkType = downloadNetworkType;
        // Rescheduling at once lets waiting tasks start as soon as mobile data is allowed.
        schedule();
    }

    public int getDownloadNetworkType() {
        return downloadNetworkType;
    }

    public void setShowNetworkToast(boolean showNetworkToast) {
        this.showNetworkToast = showNetworkToast;
    }

    /**
     * While a download screen is open it asks about mobile data itself, so no toast is shown.
     */
    public void setInDownloadPage(boolean inDownloadPage) {
        this.inDownloadPage = inDownloadPage;
    }

    // ---------------------------------------------------------------- queries

    public int checkExist(String packageId, String knowledgeId, String url) {
        return db.checkExist(userId(), TextUtils.isEmpty(packageId) ? DEFAULT_PACKAGE_ID : packageId, knowledgeId, url);
    }

    /**
     * Where the task's file (or a document's folder) is: its record's path, else the path the
     * manager gives it.
     */
    public String getFilePath(String packageId, String knowledgeId, String url) {
        DownloadTaskInfo t = db.getCourseWare(userId(), knowledgeId, url);
        // A stored path is used only if it exists on disk; otherwise the computed path is used,
        // and "" is returned when neither exists.
        if (t != null && !TextUtils.isEmpty(t.getPath()) && new File(t.getPath()).exists()) {
            return t.getPath();
        }
        String path = filePath(TextUtils.isEmpty(packageId) ? DEFAULT_PACKAGE_ID : packageId, knowledgeId, url);
        return new File(path).exists() ? path : "";
    }

    public DownloadTaskInfo getDownloadItemByTaskId(String taskId) {
        synchronized (this) {
            DownloadTaskInfo t = sqlDownLoadInfoMap.get(taskId);
            if (t != null) {
                return t;
            }
        }
        // Falls back to scanning all the user's rows; a row found this way is not added to the
        // map.
        for (DownloadTaskInfo t : db.getAllTasks(userId())) {
            if (taskId.equals(t.getTaskId())) {
                return t;
            }
        }
        return null;
    }

    public DocTokenInfo getDownloadDocTokenInfo(String packageId, String knowledgeId, String fileId) {
        return db.getDocTokenInfo(userId(), packageId, knowledgeId, fileId);
    }

    public boolean containsDownloadingTask() {
        return isDownloadManagerRunning() || db.isContainsDownloadingTasks(userId());
    }

    public synchronized boolean isDownloadManagerRunning() {
        return !running.isEmpty();
    }

    public boolean isVolumeAvailable() {
        return SDCardUtil.getAvailableBytesForSDCard() > MIN_FREE_BYTES;
    }

    /**
     * Running downloads of HLS playlists (.m3u8).
     */
    public synchronized int getBaiduRunningTaskCount() {
        return countRunning(true);
    }

    public synchronized int getNativeRunningTaskCount() {
        return countRunning(false);
    }

    private int countRunning(boolean m3u8) {
        int n = 0;
        for (String id : running.keySet()) {
            DownloadTaskInfo t = sqlDownLoadInfoMap.get(id);
            // A task counts as HLS when its address ends in .m3u8; a null address counts as
            // non-HLS, and running ids missing from the map are not counted.
            if (t != null && (t.getKngUrl() != null && t.getKngUrl().endsWith(".m3u8")) == m3u8) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- engine

    private synchronized boolean isRunning(String taskId) {
        return running.containsKey(taskId);
    }

    /** The tracked object of a task (the screens hold copies read from the database). */
    private synchronized DownloadTaskInfo track(DownloadTaskInfo t) {
        DownloadTaskInfo known = sqlDownLoadInfoMap.get(t.getTaskId());
        if (known == null) {
            sqlDownLoadInfoMap.put(t.getTaskId(), t);
            return t;
        }
        return known;
    }

    private synchronized DownloadTaskInfo find(String knowledgeId, String url) {
        for (DownloadTaskInfo t : sqlDownLoadInfoMap.values()) {
            // A non-empty url matches by address, otherwise by knowledge id; the first match in
            // insertion order wins.
            if (!TextUtils.isEmpty(url) ? url.equals(t.getKngUrl()) : knowledgeId != null && knowledgeId.equals(t.getKnowledgeId())) {
                return t;
            }
        }
        DownloadTaskInfo t = db.getCourseWare(userId(), knowledgeId, url);
        // A task found only in the database is added to the map, so later changes reach the same
        // object.
        return t == null ? null : track(t);
    }

    private boolean networkAllowed() {
        CommitteeNetworkStatus s = NetWorkUtils.getInstance().nowNetStatus(context);
        if (s == CommitteeNetworkStatus.WIFI) {
            return true;
        }
        if (s == CommitteeNetworkStatus.OUTAGE || s == CommitteeNetworkStatus.NO_NETWORK) {
            return false;
        }
        // Any other state, such as mobile data, is allowed only when the type is 1.
        return downloadNetworkType == 1;
    }

    /**
     * Starts waiting tasks, oldest first, while fewer than maxDownloadThread run.
     */
    private void schedule() {
        List<DownloadTaskInfo> toStart = new ArrayList<>();
        synchronized (this) {
            if (destroyed) {
                return;
            }
            // Example: with a limit of 3 and 1 running, there are 2 free slots, so at most two
            // waiting tasks start in this pass.
            int free = downloadSession.getMaxDownloadThread() - running.size();
            boolean waiting = false;
            for (DownloadTaskInfo t : sqlDownLoadInfoMap.values()) {
                // The scan goes on after the slots run out, so waiting still records that tasks
                // are left.
                if (t.getStatus() == STATUS_WAITING && !running.containsKey(t.getTaskId())) {
                    waiting = true;
                    if (free > 0 && networkAllowed()) {
                        // Each start gets a new Object as its token, so a task paused and then
                        // restarted has a different one and the old worker's checks fail even
                        // though the id is back in running.
                        running.put(t.getTaskId(), new Object());
                        // The status is set in memory under the lock so another schedule() cannot
                        // start the same task; the row is written after the lock is released.
                        t.setStatus(STATUS_DOWNLOADING);
                        toStart.add(t);
                        free--;
                    }
                }
            }
            // The toast appears only when tasks wait, nothing started, nothing runs and the
            // network is what blocks them.
            if (waiting && toStart.isEmpty() && running.isEmpty() && !networkAllowed()) {
                toastMobileData();
            }
        }
        for (final DownloadTaskInfo t : toStart) {
            db.updateCourseWare(userId(), t);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // An empty address marks a document.
                    if (TextUtils.isEmpty(t.getKngUrl())) {
                        fetchDocument(t);
                    } else {
                        fetchFile(t);
                    }
                }
            });
        }
        if (!toStart.isEmpty()) {
            DownLoadLogic.getIns().notifyRefresh();
        }
    }

    private void toastMobileData() {
        if (!showNetworkToast || inDownloadPage) {
            return;
        }
        // Posted to the main thread, because schedule() also runs on worker threads.
        main.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, com.zalterix.sdk.course.download.R.string.sdk_d_download_net_alert, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchFile(final DownloadTaskInfo t) {
        final String taskId = t.getTaskId();
        final Object token;
        synchronized (this) {
            // The token is read once here, and every later check compares against it by identity.
            token = running.get(taskId);
        }
        // A row without a stored path gets one from its address, just as addProgramTask does.
        File file = new File(t.getPath() == null ? filePath(t.getCourseId(), t.getKnowledgeId(), t.getKngUrl()) : t.getPath());
        // An array, so the anonymous callback can update the last save time.
        final long[] lastSave = {0};
        try {
            boolean done = NativeDownLoadManager.download(t.getKngUrl(), file, new NativeDownLoadManager.Progress() {
                @Override
                public boolean onProgress(long downloaded, long total) {
                    synchronized (DownloadInnerManager.this) {
                        // A different or missing token means the task was paused, deleted or
                        // restarted; the callback then returns false and records nothing.
                        if (running.get(taskId) != token) {
                            return false;
                        }
                    }
                    t.setDownloadedSize(downloaded);
                    t.setCurrentSize(String.valueOf(downloaded));
                    if (total > 0) {
                        t.setTotalSize(total);
                    }
                    long now = System.currentTimeMillis();
                    // lastSave starts at 0, so the first callback always saves; callbacks at 0,
                    // 300 and 600 ms save at 0 and 600 only.
                    if (now - lastSave[0] >= PROGRESS_SAVE_MS) {
                        lastSave[0] = now;
                        db.updateCourseWare(userId(), t);
                        DownLoadLogic.getIns().notifyRefresh();
                    }
                    return true;
                }
            });
            // A download that finishes after its task was paused or restarted does not mark the
            // task finished.
            if (done && stillRunning(taskId, token)) {
                // Encryption runs before the status turns finished, so a finished row points to an
                // encrypted file.
                FileEnDecryptManager.getInstance().InitEncrypt(file.getAbsolutePath());
                finish(t);
                db.saveEncrypt(userId(), t.getKngUrl());
            }
        } catch (Exception e) {
            CourseLogUtil.e("DownloadInnerManager", "download " + t.getKngUrl() + " failed", e);
            // An exception marks the task failed only if it still owns its slot.
            failed(t, taskId, token);
        } finally {
            synchronized (this) {
                // Only its own entry is removed; a restart of the same task may already have put a
                // new token there.
                if (running.get(taskId) == token) {
                    running.remove(taskId);
                }
            }
            DownLoadLogic.getIns().notifyRefresh();
            // Freeing the slot and then scheduling is what starts the next waiting task.
            schedule();
        }
    }

    /**
     * A document is read online with its token: the token is fetched and kept, and its folder made.
     */
    private void fetchDocument(final DownloadTaskInfo t) {
        final String taskId = t.getTaskId();
        final Object token;
        synchronized (this) {
            token = running.get(taskId);
        }
        // Returns as soon as the request is sent; the slot stays taken until done() runs on the
        // reply.
        HttpAPI.getInstance(downloadSession.isTestEnvironment(), downloadSession.getDownloadPlatform()).getDocToken(context, t.getFileId(),
                t.isH5(), new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpInfo info, String responseString, String errorMsg) {
                        DocTokenInfo doc = null;
                        try {
                            // A parse error is logged and handled like a missing token.
                            doc = statusCode == 200 ? HttpJsonCommonParser.getResponse(responseString, DocTokenInfo.class) : null;
                        } catch (Exception e) {
                            CourseLogUtil.e("DownloadInnerManager", "doc token", e);
                        }
                        if (doc != null && stillRunning(taskId, token)) {
                            db.saveDocTokenInfo(userId(), t.getCourseId(), t.getKnowledgeId(), t.getFileId(), doc);
                            // The document id becomes the row's source id.
                            db.updateSourceId(userId(), t.getKnowledgeId(), doc.getDocId());
                            // Makes the document folder whose existence getFilePath checks.
                            new File(t.getPath()).mkdirs();
                            finish(t);
                        } else {
                            failed(t, taskId, token);
                        }
                        done(taskId, token);
                    }

                    @Override
                    public void onFailure(int statusCode, HttpInfo info, String responseString, Throwable throwable) {
                        failed(t, taskId, token);
                        done(taskId, token);
                    }
                });
    }

    private void failed(DownloadTaskInfo t, String taskId, Object token) {
        // A stopped task keeps the status its stopper gave it instead of becoming failed.
        if (stillRunning(taskId, token)) {
            setStatus(t, STATUS_FAILED);
        }
    }

    private void done(String taskId, Object token) {
        synchronized (this) {
            if (running.get(taskId) == token) {
                running.remove(taskId);
            }
        }
        DownLoadLogic.getIns().notifyRefresh();
        schedule();
    }

    private synchronized boolean stillRunning(String taskId, Object token) {
        return running.get(taskId) == token;
    }

    private void finish(DownloadTaskInfo t) {
        setStatus(t, STATUS_FINISHED);
        refreshPackageCount(t.getCourseId());
        DownLoadLogic.getIns().notifyTaskComplete(t.getCourseId(), t.getKnowledgeId());
    }

    /**
     * The database's reads refresh a tracked task from its row (on any thread), so the row takes
     * the new status before the task does: set first, a read in between would put the old status
     * back and the write would then store it.
     */
    private void setStatus(DownloadTaskInfo t, int status) {
        // Writes the task's current fields while it still holds the old status; the next line then
        // writes the new status by knowledge id and address.
        db.updateCourseWare(userId(), t);
        db.updateDownloadTaskStatue(userId(), t.getKnowledgeId(), t.getKngUrl(), status);
        t.setStatus(status);
    }

    private void refreshPackageCount(String packageId) {
        int total = db.getAllCourseWareByCourseID(userId(), packageId).size();
        int complete = db.getPackageTask(userId(), packageId, STATUS_FINISHED).size();
        // Example: 5 rows with 5 finished gives PACKAGE_COMPLETE; 5 rows with 3 finished gives 0
        // with counts 3 of 5; an empty package stays 0.
        db.updateDownloadPackageStatus(userId(), packageId, total > 0 && complete == total ? PACKAGE_COMPLETE : 0, complete, total);
    }

    private File userDir() {
        File root = context.getExternalFilesDir("course_download");
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used then.
        if (root == null) {
            root = new File(context.getFilesDir(), "course_download");
        }
        // Each user gets a separate folder; an empty user id uses "default".
        return new File(root, TextUtils.isEmpty(userId()) ? "default" : userId());
    }

    /**
     * A file is named by its address (so courses share it), a document's folder by its knowledge id.
     */
    private String filePath(String packageId, String knowledgeId, String url) {
        if (TextUtils.isEmpty(url)) {
            return new File(userDir(), "doc_" + knowledgeId).getAbsolutePath();
        }
        String name = url;
        // The query string is dropped only to find the extension; the hash below still covers the
        // full address, query included.
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        int dot = name.lastIndexOf('.');
        String ext = dot > name.lastIndexOf('/') ? name.substring(dot) : "";
        return new File(userDir(), md5(url) + ext).getAbsolutePath();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // %032x pads with leading zeros, so the name is always 32 hex digits.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the string's hash code becomes the name instead.
            return String.valueOf(s.hashCode());
        }
    }
}
