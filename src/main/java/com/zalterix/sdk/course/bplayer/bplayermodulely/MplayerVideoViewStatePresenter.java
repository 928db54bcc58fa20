/*
 * Adapts the video view's listener interfaces to one IPlayerStateView, so this one object can be
 * registered as every listener and as the hint callback. Each state change reaches the view twice:
 * first through the general onPlayerStateChanged, then through the method for that state.
 * Buffering percent and hint visibility pass straight through, while prepared and completion are
 * only logged.
 */
package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.content.Context;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.zalterix.sdk.course.bplayer.view.IPlayerStateView;
import com.zalterix.sdk.logger.Log;

/**
 * Takes every callback of the video view and hands it to the player view: the state as one general
 * call plus the call for that state, buffering progress and the buffering hint.
 */
public class MplayerVideoViewStatePresenter implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener,
        BDCloudVideoView.OnPlayerStateListener, BVideoView.OnCachingHintViewVisibilityCallBack {

    private static final String TAG = "MplayerVideoViewStatePresenter";
    private final BVideoView bVideoView;
    private final IPlayerStateView view;

    public MplayerVideoViewStatePresenter(Context context, BVideoView bVideoView, IPlayerStateView view) {
        this.bVideoView = bVideoView;
        this.view = view;
    }

    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState state) {
        view.onPlayerStateChanged(state);
        // The general call always comes first, so a per-state handler runs after it; a state
        // outside these cases gets only the general call.
        switch (state) {
            case STATE_IDLE:
                view.onPlayerStateIDLE(state);
                break;
            case STATE_PREPARING:
                view.onPlayerStatePREPARING(state);
                break;
            case STATE_PREPARED:
                view.onPlayerStatePREPARED(state);
                break;
            case STATE_PLAYING:
                view.onPlayerStatePLAYING(state);
                break;
            case STATE_PAUSED:
                view.onPlayerStatePAUSED(state);
                break;
            case STATE_PLAYBACK_COMPLETED:
                view.onPlayerStateCOMPLETED(state);
                break;
            case STATE_ERROR:
                view.onPlayerStateERROR(state);
                break;
        }
    }

    @Override
    public void setCachingHintViewVisibility(boolean isVisible) {
        view.setCachingViewVisibility(isVisible);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.d(TAG, "prepared, duration " + bVideoView.getDuration());
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Log.d(TAG, "completed");
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.e(TAG, "error what=" + what + " extra=" + extra);
        // No buffering-end info is relied on here, so the hint is hidden directly; returning true
        // reports the error as handled to the player.
        view.setCachingViewVisibility(false);
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Returns false so info is never marked handled here; the buffering hint comes from
        // BVideoView's own info listener.
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        view.onBufferingUpdate(mp, percent);
    }
}
