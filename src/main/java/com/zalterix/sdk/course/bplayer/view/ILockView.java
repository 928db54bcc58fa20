package com.zalterix.sdk.course.bplayer.view;

/**
 * What the lock-screen controls ask of a player.
 */
public interface ILockView {
    void onLockPause();

    void onLockPlay();

    void onLockDestroy();
}
