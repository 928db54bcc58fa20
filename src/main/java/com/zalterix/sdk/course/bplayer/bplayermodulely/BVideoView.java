/*
 * Wraps the cloud video view so it derives a buffering-hint signal itself while one outer info
 * listener and one outer state listener still get every event. The constructor puts its own
 * listeners on the superclass, and the overridden setters only store the outer ones, so each event
 * first updates the hint and is then forwarded.
 */
package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.content.Context;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;

/**
 * The cloud player's video view with what the player views add: a paused-state query and a
 * callback for when the buffering hint should show (buffering info, or preparing) and hide.
 */
public class BVideoView extends BDCloudVideoView {

    public interface OnCachingHintViewVisibilityCallBack {
        void setCachingHintViewVisibility(boolean isVisible);
    }

    private OnCachingHintViewVisibilityCallBack onCachingHintViewVisibilityCallBack;
    private IMediaPlayer.OnInfoListener outerInfoListener;
    private OnPlayerStateListener outerStateListener;

    public BVideoView(Context context, boolean useTextureViewFirst) {
        super(context, useTextureViewFirst);
        // Set through super, since the override below only stores a listener.
        super.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showCachingHint(true);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    showCachingHint(false);
                }
                // Other info codes leave the hint alone; with no outer listener set, the info
                // counts as unhandled.
                return outerInfoListener != null && outerInfoListener.onInfo(mp, what, extra);
            }
        });
        super.setOnPlayerStateListener(new OnPlayerStateListener() {
            @Override
            public void onPlayerStateChanged(PlayerState nowState) {
                // Any state but preparing hides the hint, e.g. reaching playing or error.
                showCachingHint(nowState == PlayerState.STATE_PREPARING);
                if (outerStateListener != null) {
                    outerStateListener.onPlayerStateChanged(nowState);
                }
            }
        });
    }

    /**
     * Without a callback, hint changes are dropped.
     */
    private void showCachingHint(boolean visible) {
        if (onCachingHintViewVisibilityCallBack != null) {
            onCachingHintViewVisibilityCallBack.setCachingHintViewVisibility(visible);
        }
    }

    /**
     * The listener is only stored, so the internal listener stays installed; a later call replaces
     * it and null stops forwarding.
     */
    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        outerInfoListener = l;
    }

    @Override
    public void setOnPlayerStateListener(OnPlayerStateListener l) {
        outerStateListener = l;
    }

    public void setOnCachingHintViewVisibilityCallBack(OnCachingHintViewVisibilityCallBack callBack) {
        this.onCachingHintViewVisibilityCallBack = callBack;
    }

    public boolean isPause() {
        return getCurrentPlayerState() == PlayerState.STATE_PAUSED;
    }
}
