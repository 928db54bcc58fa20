package com.zalterix.sdk.course.bplayer.logic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalterix.sdk.course.PlayerSession;
import com.zalterix.sdk.course.bplayer.bean.AdvertisementBean;
import com.zalterix.sdk.logger.Log;

/**
 * The course player's shared state: its options (PlayerSession), the app type sent with play-model
 * calls and the host's event handler.
 */
public class PlaymoduleLogic {
    private static volatile PlaymoduleLogic ins;

    private final PlayerSession playerSession = new PlayerSession();
    /**
     * app类型，默认为1
     */
    private int appType = 1;
    private VideoPlayerEventHandler videoPlayerEventHandler;

    public static PlaymoduleLogic getIns() {
        if (ins == null) {
            synchronized (PlaymoduleLogic.class) {
                if (ins == null) {
                    ins = new PlaymoduleLogic();
                }
            }
        }
        return ins;
    }

    public static PlaymoduleLogic getIns(Context context) {
        return getIns();
    }

    public PlayerSession getPlayerSession() {
        return playerSession;
    }

    public int getAppType() {
        return appType;
    }

    public void registerEventHandle(VideoPlayerEventHandler videoPlayerEventHandler) {
        this.videoPlayerEventHandler = videoPlayerEventHandler;
    }

    /**
     * Opens an advertisement's link in the browser; from a non-Activity context, or when newTask is
     * set, in a new task.
     */
    public void openLink(Context context, String url, AdvertisementBean advertisementBean, boolean newTask) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("PlaymoduleLogic", "no browser for " + url);
        }
    }
}
