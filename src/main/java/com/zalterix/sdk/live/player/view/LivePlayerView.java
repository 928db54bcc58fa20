/*
 * Wraps a LiveStreamPlayer in a full-size frame layout and passes its prepared, completed and
 * error events to one status listener. The host activity drives it: pause and resume call straight
 * through, and stop records that playback was stopped. Restart replays the last URL only after
 * such a stop, and destroy turns off orientation tracking and releases the player. A fullScreen
 * flag set by the caller lets the sensor switch between the two landscape sides, and makes back
 * leave full screen first.
 */
package com.zalterix.sdk.live.player.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.widget.FrameLayout;

import com.zalterix.sdk.live.player.PlaymoduleLogic;

import standin.liveplayer.LiveStreamPlayer;

/**
 * 直播播放器视图：播放给定的拉流地址，随 Activity 生命周期暂停/恢复，报告准备好、结束、失败
 */
public class LivePlayerView extends FrameLayout {
    private final LiveStreamPlayer player;
    private LivePlayerStatusListener statusListener;
    private String currentUrl;
    /**
     * True only between onStopPlay actually stopping the player and the next changeUrl; this is
     * what lets onRestartPlay reopen the stream.
     */
    private boolean stopped;
    private boolean fullScreen;
    private OrientationEventListener orientationListener;

    public LivePlayerView(Context context) {
        super(context);
        player = new LiveStreamPlayer(context);
        addView(player.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setListener(new LiveStreamPlayer.Listener() {
            @Override
            public void onPrepared() {
                if (statusListener != null) {
                    statusListener.onLivePrepared();
                }
            }

            @Override
            public void onPlaying() {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onCompleted() {
                if (statusListener != null) {
                    statusListener.onLiveCompleted();
                }
            }

            @Override
            public void onError(String reason) {
                if (statusListener != null) {
                    statusListener.onLiveFailed();
                }
            }
        });
    }

    public void registerLivePlayerStatusListener(LivePlayerStatusListener listener) {
        this.statusListener = listener;
    }

    /** Plays another stream (another rate or the restarted live); an empty URL stops playback. */
    public void changeUrl(String url) {
        currentUrl = url;
        stopped = false;
        // An empty or null URL is stored as well, so a later restart does nothing.
        if (TextUtils.isEmpty(url)) {
            player.stop();
        } else {
            player.play(url);
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void onResumePlay() {
        player.resume();
    }

    public void onPausePlay() {
        player.pause();
    }

    /** After the activity was stopped, the stream is opened again. */
    public void onRestartPlay() {
        if (stopped && !TextUtils.isEmpty(currentUrl)) {
            changeUrl(currentUrl);
        }
    }

    public void onStopPlay() {
        // An idle player is not stopped, and stopped stays false, so a restart will not open a
        // stream that never played.
        if (player.getState() != LiveStreamPlayer.STATE_IDLE) {
            player.stop();
            stopped = true;
        }
    }

    public void onDestroyPlay() {
        onStopChangeOrientation();
        player.release();
    }

    /** Follows the sensor between the two landscape sides while in full screen. */
    public void onStartChangeOrientation() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(getContext()) {
                @Override
                public void onOrientationChanged(int degrees) {
                    // Ignored outside full screen, when the device lies flat
                    // (ORIENTATION_UNKNOWN), or when the context is not an Activity.
                    if (!fullScreen || degrees == ORIENTATION_UNKNOWN || !(getContext() instanceof Activity)) {
                        return;
                    }
                    Activity activity = (Activity) getContext();
                    // A reading of 100 selects reverse landscape and 270 selects landscape;
                    // readings outside both ranges, such as 0 or 200, leave the orientation as it
                    // is.
                    if (degrees > 60 && degrees < 120) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if (degrees > 240 && degrees < 300) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            };
        }
        // The listener is created once and reused, and it is never enabled on a device that cannot
        // detect orientation.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    public void onStopChangeOrientation() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    public void setFullScreen() {
        fullScreen = true;
    }

    public void setQuitFullScreen() {
        fullScreen = false;
    }

    /** Leaves full screen back to portrait. */
    public void quitFullScreen() {
        setQuitFullScreen();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Whether back may close the live: in full screen back first leaves full screen.
     */
    public boolean canPlayBack() {
        // In full screen this call itself quits full screen and requests portrait, so false means
        // the back press has already been handled.
        if (fullScreen) {
            quitFullScreen();
            return false;
        }
        return true;
    }

    public void onViewConfigChanged(Configuration newConfig) {
        // Full screen survives only while the new configuration is still landscape; turning to
        // portrait clears it, but landscape never sets it.
        fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && fullScreen;
        requestLayout();
        PlaymoduleLogic.getIns().changeOrientation(newConfig.orientation);
    }
}
