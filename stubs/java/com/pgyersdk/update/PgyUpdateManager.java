/*
 * Stand-in for the Pgyer update SDK's com.pgyersdk.update.PgyUpdateManager (not served by any
 * registry). Plain: the Pgyer service is never reached, so a check always finds no update.
 */
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

    public static void register(Activity activity, UpdateManagerListener listener) {
        if (listener != null) {
            listener.onNoUpdateAvailable();
        }
    }
}
