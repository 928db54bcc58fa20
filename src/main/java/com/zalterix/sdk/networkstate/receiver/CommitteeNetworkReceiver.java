/*
 * Relays connectivity-change broadcasts to NetWorkStatueService by retargeting the received
 * intent, so the service gets CONNECTIVITY_ACTION as its action.
 */
package com.zalterix.sdk.networkstate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

/**
 * Description: 网络监听器
 */
public class CommitteeNetworkReceiver extends BroadcastReceiver {
    static String TAG = "TAG";
    private int previousNetType = -1;

    public CommitteeNetworkReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String actionStr = intent.getAction();
        if(actionStr == null){
            return;
        }
        if (actionStr.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Only the target class changes; the action stays the same, and onStartCommand checks
            // it before reading the network.
            intent.setClass(context , NetWorkStatueService.class);
            // From API 26 on, a foreground start is used; the service calls startForeground in
            // onCreate to match it.
            if(Build.VERSION.SDK_INT >= 26){
                context.startForegroundService(intent);
            }else{
                context.startService(intent);
            }
        }
    }
}
