/*
 * Static entry point for the live-pull SDK. init must run first: it stores the options, sets the
 * lib, URL, log and chat layers to the same environment, and installs one chat-status bridge.
 * After that, the host can register or replace its listeners at any time, and intentToLjLive opens
 * the live screen. All state is held in static fields, so it is shared by the whole process.
 */
package com.zalterix.sdk.live.pull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalterix.sdk.live.chat.LiveChatStatusListener;
import com.zalterix.sdk.live.chat.LiveKit;
import com.zalterix.sdk.live.lib.LiveLibManager;
import com.zalterix.sdk.live.lib.utils.LogUploader;
import com.zalterix.sdk.live.pull.http.UrlConfig;
import com.zalterix.sdk.live.pull.manager.LiveInfoManager;

/**
 * 直播拉流SDK入口：初始化配置，进入直播间
 */
public class LivePullManager {
    /**
     * Platform name passed to LiveLibManager.init.
     */
    private static final String PLATFORM = "android";

    /**
     * Starts as a default LivePullOptions, so the isShow* getters return true even if init was
     * never called.
     */
    private static LivePullOptions options = new LivePullOptions();
    /**
     * Only one host listener is held at a time; registering replaces the previous one and
     * unregistering drops it.
     */
    private static LiveChatStatusListener liveChatStatusListener;
    private static OtherClientEnterLiveListener otherClientEnterLiveListener;

    private LivePullManager() {
    }

    /**
     * Called once from Application.onCreate: sets the environment of both URL configs, the lib
     * context, the log uploader and the chat service.
     */
    public static void init(Context context, LivePullOptions livePullOptions) {
        // Prefers the application context, so the SDK layers do not keep an Activity passed in by
        // mistake.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The passed object itself is kept, so later setShow* calls on it change what the getters
        // return; the environment is read only here.
        options = livePullOptions != null ? livePullOptions : new LivePullOptions();
        LiveLibManager.init(app, PLATFORM, options.isTestEnvironment());
        // Keeps UrlConfig's root in step with the environment given to LiveLibManager just above.
        UrlConfig.setTestEnvironment(options.isTestEnvironment());
        // When LogUploader reports organisation and user, those four values are passed straight
        // back to LogUploader.init.
        LogUploader.setInitListener(new LogUploader.OnInitListener() {
            @Override
            public void onInit(String orgId, String orgName, String userId, String userName) {
                LogUploader.init(orgId, orgName, userId, userName);
            }
        });
        LiveKit.init(app);
        // The bridge reads liveChatStatusListener at the moment each event arrives, so a listener
        // registered after init still gets events; while none is registered, the events are
        // dropped.
        LiveKit.setConnectionStatusListener(new LiveChatStatusListener() {
            @Override
            public void connected() {
                if (liveChatStatusListener != null) liveChatStatusListener.connected();
            }

            @Override
            public void connecting() {
                if (liveChatStatusListener != null) liveChatStatusListener.connecting();
            }

            @Override
            public void disconnected() {
                if (liveChatStatusListener != null) liveChatStatusListener.disconnected();
            }

            @Override
            public void offlineByOtherClient() {
                if (liveChatStatusListener != null) liveChatStatusListener.offlineByOtherClient();
            }

            @Override
            public void tokenIncorrect() {
                if (liveChatStatusListener != null) liveChatStatusListener.tokenIncorrect();
            }

            @Override
            public void serverInvalid() {
                if (liveChatStatusListener != null) liveChatStatusListener.serverInvalid();
            }

            @Override
            public void networkUnavailable() {
                if (liveChatStatusListener != null) liveChatStatusListener.networkUnavailable();
            }
        });
    }

    /**
     * Opens the live room with the room and the user given by the host app.
     */
    public static void intentToLjLive(Activity activity, LivePullIntentDataOptions data) {
        // Clears LiveInfoManager before the live screen starts, so the room and user arrive only
        // through the extras set below.
        LiveInfoManager.getInstance().clear();
        Intent intent = new Intent(activity, com.zalterix.sdk.live.pull.ui.LivePullActivity.class);
        // data must not be null, or this throws after the clear above has already run.
        intent.putExtra("roomCode", data.getLiveRoomCode());
        intent.putExtra("roomPlayPwd", data.getLivePlayPwd());
        intent.putExtra("userLjCode", data.getUserLjCode());
        intent.putExtra("userId", data.getUserId());
        intent.putExtra("userName", data.getUserName());
        intent.putExtra("loginName", data.getUserLoginName());
        intent.putExtra("userAvatar", data.getUserAvatar());
        intent.putExtra("userPoint", data.getUserPoint());
        activity.startActivity(intent);
    }

    /**
     * Reads through the options held from init; before init this is the default, true.
     */
    public static boolean isShowMobileAlert() {
        return options.isShowMobileAlert();
    }

    public static boolean isShowDisconnectedAlert() {
        return options.isShowDisconnectedAlert();
    }

    public static boolean isShowBindTip() {
        return options.isShowBindTip();
    }

    public static void setOtherClientEnterLiveListener(OtherClientEnterLiveListener listener) {
        otherClientEnterLiveListener = listener;
    }

    public static OtherClientEnterLiveListener getOtherClientEnterLiveListener() {
        return otherClientEnterLiveListener;
    }

    public static void registerLiveChatStatusListener(LiveChatStatusListener listener) {
        liveChatStatusListener = listener;
    }

    public static void unregisterLiveChatStatusListener() {
        liveChatStatusListener = null;
    }

    /**
     * 其他设备进入直播间时宿主的回调
     */
    public interface OtherClientEnterLiveListener {
        void onOtherClientEnter(Activity activity);
    }
}
