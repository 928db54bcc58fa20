package com.zalterix.sdk.course.bplayer.ui;

/**
 * Lock-screen playback settings shared by every player.
 */
public class LockService {
    /**
     * When true, audio goes on behind the lock screen (with its lock-screen controls); when false a
     * player pauses as the screen locks (see LockPresenter).
     */
    public static boolean isShowLockedMp3Activity = false;

    /**
     * Broadcast actions the lock-screen controls send.
     */
    public static final String ACTION_LOCK_PLAY = "com.zalterix.sdk.course.lock.PLAY";
    public static final String ACTION_LOCK_PAUSE = "com.zalterix.sdk.course.lock.PAUSE";
    public static final String ACTION_LOCK_DESTROY = "com.zalterix.sdk.course.lock.DESTROY";
}
