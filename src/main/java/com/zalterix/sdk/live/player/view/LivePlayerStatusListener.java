/*
 * Callbacks for the live stream becoming ready, ending, or failing.
 */
package com.zalterix.sdk.live.player.view;

/**
 * 直播播放状态
 */
public interface LivePlayerStatusListener {
    void onLivePrepared();

    void onLiveCompleted();

    void onLiveFailed();
}
