package com.zalterix.sdk.course.bplayer.presenter;

import android.os.Handler;
import android.os.Looper;

/**
 * Auto-hide timer for the player's bars: the callback runs on the main thread 5 s after the last
 * start; starting again or stop() cancels the pending one.
 */
public class PlayerTimerTask {
    public static final long HIDE_DELAY_MS = 5000;

    public interface OnPlayerTimerTaskCallBack {
        void onTimerTaskCallBack();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public void startTimerTask(final OnPlayerTimerTaskCallBack callBack) {
        stop();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (callBack != null) {
                    callBack.onTimerTaskCallBack();
                }
            }
        };
        handler.postDelayed(pending, HIDE_DELAY_MS);
    }

    public void stop() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
