/*
 * Turns the phone's call state into two player calls through a PhoneStateListener. Setting a
 * listener also starts or stops listening on the telephony service, so nothing is followed until
 * one is set, and setting null unregisters.
 */
package com.zalterix.sdk.course.bplayer.presenter;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalterix.sdk.logger.Log;

/**
 * Follows the phone's call state: a ringing or answered call asks the player to pause, the end of the
 * call to resume.
 */
public class TelephonyManagerPlayListener {

    public interface OnCallStateChangedListener {
        void onCallStatePause();

        void onCallStateResume();
    }

    private final TelephonyManager telephonyManager;
    private OnCallStateChangedListener onCallStateChangedListener;

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // A callback that arrives after the listener was cleared is dropped.
            if (onCallStateChangedListener == null) {
                return;
            }
            // Every state but idle pauses, so both ringing and off-hook pause.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                onCallStateChangedListener.onCallStateResume();
            } else {
                onCallStateChangedListener.onCallStatePause();
            }
        }
    };

    public TelephonyManagerPlayListener(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void setOnCallStateChangedListener(OnCallStateChangedListener listener) {
        this.onCallStateChangedListener = listener;
        // Without a telephony service, the listener is stored but never called.
        if (telephonyManager == null) {
            return;
        }
        try {
            telephonyManager.listen(phoneStateListener, listener == null ? PhoneStateListener.LISTEN_NONE : PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // Without READ_PHONE_STATE calls are not followed.
            Log.e("TelephonyManagerPlayListener", "call state not readable: " + e.getMessage());
        }
    }
}
