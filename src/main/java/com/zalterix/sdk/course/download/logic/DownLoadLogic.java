package com.zalterix.sdk.course.download.logic;

import android.os.Handler;
import android.os.Looper;

import com.zalterix.sdk.course.download.db.DownLoadDBHelperDaoImp;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the download screens about the downloads: a task finished (RefreshCompleteUIListener) or
 * progress moved (RefreshUI), always on the main thread.
 */
public class DownLoadLogic {

    public interface RefreshCompleteUIListener {
        void onTaskComplete(String packageId, String knowledgeId);
    }

    public interface RefreshUI {
        void refresh();
    }

    private static DownLoadLogic ins;
    private final List<RefreshCompleteUIListener> completeListeners = new ArrayList<>();
    private final List<RefreshUI> refreshUIs = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private DownLoadDBHelperDaoImp db;

    public static synchronized DownLoadLogic getIns() {
        if (ins == null) {
            ins = new DownLoadLogic();
        }
        return ins;
    }

    /**
     * The database the encryption flags are kept in (set by DownloadInnerManager).
     */
    public void setDb(DownLoadDBHelperDaoImp db) {
        this.db = db;
    }

    public synchronized void registerRefreshCompleteUI(RefreshCompleteUIListener l) {
        if (!completeListeners.contains(l)) {
            completeListeners.add(l);
        }
    }

    public synchronized void unregisterRefreshCompleteUI(RefreshCompleteUIListener l) {
        completeListeners.remove(l);
    }

    public synchronized void registerRefreshUI(RefreshUI r) {
        if (!refreshUIs.contains(r)) {
            refreshUIs.add(r);
        }
    }

    public synchronized void unRegisterRefreshUI(RefreshUI r) {
        refreshUIs.remove(r);
    }

    public void notifyTaskComplete(final String packageId, final String knowledgeId) {
        final List<RefreshCompleteUIListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(completeListeners);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (RefreshCompleteUIListener l : copy) {
                    l.onTaskComplete(packageId, knowledgeId);
                }
            }
        });
    }

    public void notifyRefresh() {
        final List<RefreshUI> copy;
        synchronized (this) {
            copy = new ArrayList<>(refreshUIs);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (RefreshUI r : copy) {
                    r.refresh();
                }
            }
        });
    }

    /**
     * Marks a downloaded file as no longer encrypted before it is played.
     *
     * @return 1 when it was encrypted (the caller then restores the file), else 0
     */
    public int saveUnDBencry(String userId, String url) {
        return db != null && db.saveUnEncrypt(userId, url) ? 1 : 0;
    }
}
