/*
 * Tracks the active network, maps it to a CommitteeNetworkStatus and tells NetWorkUtils listeners
 * when that status changes. Two inputs feed sendMsg. One is CONNECTIVITY_ACTION intents delivered
 * through onStartCommand. The other, on API 24 and above, is a NetworkCallback whose events post
 * an empty message to a main-looper handler that re-reads the active network. The static nowCns
 * holds the last status and suppresses repeats. A switch to OUTAGE while mobile data still reports
 * connected is held back and checked again 4200 ms later by ProcessRun.
 */
package com.zalterix.sdk.networkstate.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zalterix.sdk.networkstate.util.CommitteeNetworkStatus;
import com.zalterix.sdk.networkstate.util.NetWorkUtils;

public class NetWorkStatueService extends Service {
    public static final String TAG = "TAG";
    /**
     * Last status seen by sendMsg or ProcessRun; it starts as null, so the first computed status
     * always differs and is sent.
     */
    public static CommitteeNetworkStatus nowCns;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private ConnectivityManager manager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Network callbacks arrive off the main thread; posting here moves the check to the main
     * looper, where onStartCommand also runs, so sendMsg and nowCns are used from one thread. The
     * message content is ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // manager is set in onCreate before the callback is registered, so it is non-null
            // here.
            NetworkInfo mWifi = manager.getActiveNetworkInfo();
            sendMsg(getApplicationContext(), mWifi);

        }
    };
    protected ProcessRun processRun = new ProcessRun();

    /**
     * Delayed re-check for the OUTAGE case; a single instance is reused, which lets onDestroy
     * cancel it by reference.
     */
    protected class ProcessRun implements Runnable {

        CommitteeNetworkStatus committeeNetworkStatus = CommitteeNetworkStatus.WIFI;

        public void setCommitteeNetworkStatus(CommitteeNetworkStatus committeeNetworkStatus) {
            this.committeeNetworkStatus = committeeNetworkStatus;
        }

        @Override
        public void run() {
            // Recomputes the status from the network active when the runnable fires and notifies
            // even if it matches nowCns; for example, if mobile is connected again after 4200 ms
            // the listeners get MOBILE, and otherwise OUTAGE.
            CommitteeNetworkStatus current_net = populateNetworkStatus(manager.getActiveNetworkInfo());
            nowCns = current_net;
            NetWorkUtils.getInstance(getApplicationContext()).sendListener(current_net);

        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onCreate() {
        super.onCreate();
        if (manager == null) {
            manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // The receiver starts this service with startForegroundService on Android 8 and later, so it must enter the foreground
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // IMPORTANCE_MIN keeps the required foreground notification as quiet as the platform
            // allows; the channel id must match the one given to the builder below.
            notificationManager.createNotificationChannel(new NotificationChannel("network_state", "网络状态", NotificationManager.IMPORTANCE_MIN));
            startForeground(1, new Notification.Builder(this, "network_state").setSmallIcon(getApplicationInfo().icon).build());
        }
        // The callback is registered only on API 24 and above; on older releases, only the
        // broadcast path through onStartCommand drives updates. The callback is kept so onDestroy
        // can unregister it.
        if (Build.VERSION.SDK_INT > 23) {
            manager.requestNetwork(new NetworkRequest.Builder()
                            .build(),
                    networkCallback = new ConnectivityManager.NetworkCallback() {

                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                            handler.sendEmptyMessage(0);
                            super.onCapabilitiesChanged(network, networkCapabilities);
                        }

                        // Link property changes do not trigger a check.
                        @Override
                        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                            super.onLinkPropertiesChanged(network, linkProperties);
                        }

                    });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent, which is ignored here.
        if(intent != null) {
            String actionStr = intent.getAction();
            if(!TextUtils.isEmpty(actionStr) && actionStr.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if(manager != null){
                    NetworkInfo mWifi = manager.getActiveNetworkInfo();
                    sendMsg(getApplicationContext() , mWifi);
                }
            }
        }
        return START_STICKY;
    }

    private void sendMsg(Context context , NetworkInfo activeNetworkInfo){
        CommitteeNetworkStatus committeeNetworkStatus = populateNetworkStatus(activeNetworkInfo);
        // Only a change of status is acted on, and nowCns is updated before any notification is
        // sent, including the delayed one.
        if (nowCns != committeeNetworkStatus) {
            nowCns = committeeNetworkStatus;

            if (committeeNetworkStatus == CommitteeNetworkStatus.OUTAGE) {
                // Mobile data still reports connected: re-check after a delay before notifying
                NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (info != null && info.isConnected()) {
                    processRun.setCommitteeNetworkStatus(committeeNetworkStatus);
                    // Listeners are not told of the outage now; ProcessRun decides after 4200 ms.
                    handler.postDelayed(processRun, 4200);
                } else {
                    NetWorkUtils.getInstance(context).sendListener(committeeNetworkStatus);
                }
            } else {
                NetWorkUtils.getInstance(context).sendListener(committeeNetworkStatus);
            }
        }

    }

    /**
     * Examples: null info gives OUTAGE, a connected Wi-Fi or Ethernet network gives WIFI, a
     * connected mobile variant gives MOBILE, a connected Bluetooth or unknown type gives
     * NO_NETWORK, and a disconnected network gives OUTAGE.
     */
    private CommitteeNetworkStatus populateNetworkStatus(NetworkInfo networkInfo) {
        CommitteeNetworkStatus committeeNetworkStatus = CommitteeNetworkStatus.OUTAGE;
        if (networkInfo != null) {
            if (networkInfo.isConnected()) {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_ETHERNET:
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_WIMAX:
                        committeeNetworkStatus = CommitteeNetworkStatus.WIFI;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                        committeeNetworkStatus = CommitteeNetworkStatus.MOBILE;
                        break;
                    case ConnectivityManager.TYPE_BLUETOOTH:
                    case ConnectivityManager.TYPE_DUMMY:
                    default:
                        committeeNetworkStatus = CommitteeNetworkStatus.NO_NETWORK;
                        break;
                }
            } else {
                committeeNetworkStatus = CommitteeNetworkStatus.OUTAGE;
            }
        }
        return committeeNetworkStatus;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onDestroy() {
        // Cancels any pending re-check so it cannot notify listeners after the service is gone.
        if(handler != null){
            handler.removeCallbacks(processRun);
        }
        if (manager != null && networkCallback != null) {
            manager.unregisterNetworkCallback(networkCallback);
            // Clearing the field means the unregister runs at most once per registration.
            networkCallback = null;
        }
        super.onDestroy();
    }
}
