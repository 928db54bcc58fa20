/*
 * Registers one receiver on the application context in the constructor, for screen-off and the
 * three lock-control actions, and maps each to an ILockView call. destroyPlay must be called to
 * unregister it; the registered flag makes any later call do nothing.
 */
package com.zalterix.sdk.course.bplayer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zalterix.sdk.course.bplayer.view.ILockView;

/**
 * Relays the lock screen to a player: the screen locking pauses it (unless audio is to go on behind
 * the lock screen), and the lock-screen controls' play, pause and close reach it.
 */
public class LockPresenter {
    private final ILockView lockView;
    private final Context context;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Read on every screen-off, so a change to the shared flag takes effect at once.
                if (!LockService.isShowLockedMp3Activity) {
                    lockView.onLockPause();
                }
            } else if (LockService.ACTION_LOCK_PLAY.equals(action)) {
                lockView.onLockPlay();
            } else if (LockService.ACTION_LOCK_PAUSE.equals(action)) {
                lockView.onLockPause();
            } else if (LockService.ACTION_LOCK_DESTROY.equals(action)) {
                lockView.onLockDestroy();
            }
        }
    };

    public LockPresenter(ILockView lockView, Context context) {
        this.lockView = lockView;
        // The application context outlives the player's activity, and registration and
        // unregistration both use this same context.
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(LockService.ACTION_LOCK_PLAY);
        filter.addAction(LockService.ACTION_LOCK_PAUSE);
        filter.addAction(LockService.ACTION_LOCK_DESTROY);
        // From API 33 the receiver is marked not exported, so only this app's lock-control
        // broadcasts reach it; system broadcasts such as screen-off still arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, filter);
        }
        registered = true;
    }

    public void destroyPlay() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }
}
