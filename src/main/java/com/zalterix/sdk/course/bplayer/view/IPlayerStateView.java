/*
 * Declares the callbacks a view implements to follow a BDCloudVideoView player: a general
 * state-change hook, separate hooks for the idle, preparing, prepared, playing, paused, completed
 * and error states, buffering progress, and showing or hiding a caching indicator.
 */
package com.zalterix.sdk.course.bplayer.view;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;

public interface IPlayerStateView {
    /**
     * 回调播放器状态
     */
    void onPlayerStateChanged(BDCloudVideoView.PlayerState playerState);

    /**
     * 设置缓冲视图的显示
     */
    void setCachingViewVisibility(boolean isVisible);

    /**
     * 播放器准备好了
     */
    void onPlayerStatePREPARED(BDCloudVideoView.PlayerState playerState);

    /**
     * 播放正在准备
     */
    void onPlayerStatePREPARING(BDCloudVideoView.PlayerState playerState);

    /**
     * 播放正在播放
     */
    void onPlayerStatePLAYING(BDCloudVideoView.PlayerState playerState);

    /**
     * 播放暂停
     */
    void onPlayerStatePAUSED(BDCloudVideoView.PlayerState playerState);

    /**
     * 播放完成
     */
    void onPlayerStateCOMPLETED(BDCloudVideoView.PlayerState playerState);

    /**
     * 播放失败
     */
    void onPlayerStateERROR(BDCloudVideoView.PlayerState playerState);

    /**
     * Hook for the idle state, which receives the state value itself.
     */
    void onPlayerStateIDLE(BDCloudVideoView.PlayerState playerState);

    /**
     * Reports buffering progress from the media player, with percent passed on unchecked.
     */
    void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent);
}
