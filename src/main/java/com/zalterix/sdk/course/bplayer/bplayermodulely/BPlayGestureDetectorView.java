/*
 * Turns drags into volume and seek changes. The GestureDetector feeds scroll distances into two
 * accumulators; volume steps are applied during the drag, while the horizontal distance becomes
 * whole seconds only when the finger lifts. The seek goes to the nearest ancestor of type
 * MplayerBase, found by walking up the parents. setCanDrag switches seeking off while volume keeps
 * working.
 */
package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Touch layer over the video: a vertical drag changes the music volume, a horizontal drag seeks the
 * player it sits in (one second per 10 px) while dragging is allowed.
 */
public class BPlayGestureDetectorView extends FrameLayout {
    private static final float PX_PER_SECOND = 10f;
    private static final float PX_PER_VOLUME_STEP = 40f;

    private final AudioManager audioManager;
    private final GestureDetector gestureDetector;
    private boolean canDrag = true;
    private float seekDistance;
    private float volumeDistance;

    public BPlayGestureDetectorView(Context context) {
        this(context, null);
    }

    public BPlayGestureDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each new touch starts both accumulators from zero.
                seekDistance = 0;
                volumeDistance = 0;
                // Returning true from onDown lets the detector go on to deliver scroll events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Each scroll event goes to one axis only, whichever moved more.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    // distanceX is the old x minus the new x, so subtracting it makes a rightward
                    // drag positive, meaning forward.
                    seekDistance -= distanceX;
                } else {
                    volumeDistance += distanceY;
                    // distanceY is positive when the finger moves up, which raises the volume. For
                    // example, 100 px up gives 2 steps, and the leftover 20 px carries into the
                    // next event.
                    int steps = (int) (volumeDistance / PX_PER_VOLUME_STEP);
                    if (steps != 0) {
                        volumeDistance -= steps * PX_PER_VOLUME_STEP;
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                steps > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Truncates toward zero: 255 px right gives 25 seconds forward, and 35 px left gives
            // -3.
            int seconds = (int) (seekDistance / PX_PER_SECOND);
            MplayerBase player = findPlayer();
            if (canDrag && seconds != 0 && player != null) {
                player.seekToFastPlay(player.getCurrPosition() + seconds);
            }
            // Cleared on every lift, so a blocked or too-short drag doesn't carry over to the next
            // one.
            seekDistance = 0;
        }
        // Consumes every touch, so this layer keeps the whole gesture.
        return true;
    }

    private MplayerBase findPlayer() {
        ViewParent p = getParent();
        while (p != null && !(p instanceof MplayerBase)) {
            p = p.getParent();
        }
        return (MplayerBase) p;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }
}
