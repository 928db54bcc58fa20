/*
 * Keeps one lazily created shared registry of network listeners, fans each status out to them, and
 * offers a one-shot query of the current connection. Listeners are added under the instance lock
 * and deduplicated; sendListener snapshots the list under that same lock and delivers outside it,
 * so a listener that registers another during delivery neither blocks nor changes the current
 * round. Delivery runs inline when already on the main thread, otherwise it is posted to a Handler
 * bound to the main looper.
 */
package com.zalterix.sdk.networkstate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalterix.sdk.networkstate.listener.CommitteeNetworkListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry of network-state listeners: NetWorkStatueService relays each change here and every
 * registered listener is told on the main thread. Also reads the current state.
 */
public class NetWorkUtils {
    /**
     * Created on the first getInstance call, guarded by the class lock of the synchronized getter.
     */
    private static NetWorkUtils instance;

    private final List<CommitteeNetworkListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized NetWorkUtils getInstance() {
        if (instance == null) {
            instance = new NetWorkUtils();
        }
        return instance;
    }

    public static NetWorkUtils getInstance(Context context) {
        return getInstance();
    }

    public synchronized void addNetworkListener(CommitteeNetworkListener listener) {
        // Null and already registered listeners are ignored, so adding the same listener twice
        // still gets it told only once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Tells every registered listener, on the main thread.
     */
    public void sendListener(final CommitteeNetworkStatus status) {
        final List<CommitteeNetworkListener> copy;
        synchronized (this) {
            // The posted Runnable iterates this snapshot, fixed at the moment sendListener was
            // called.
            copy = new ArrayList<>(listeners);
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (CommitteeNetworkListener l : copy) {
                    l.statusChanged(status);
                }
            }
        };
        // On the main thread delivery finishes before sendListener returns; from any other thread
        // it is queued and happens later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    /**
     * The state now: OUTAGE without a connected network, WIFI for Wi-Fi or ethernet, the mobile
     * generation (or WAP behind a proxy) for mobile data, NO_NETWORK for any other connection.
     */
    public CommitteeNetworkStatus nowNetStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return CommitteeNetworkStatus.OUTAGE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
            // WiMAX is reported as WIFI as well.
            case ConnectivityManager.TYPE_WIMAX:
                return CommitteeNetworkStatus.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                // Any system default proxy host makes a mobile connection count as WAP, before the
                // subtype is looked at.
                if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
                    return CommitteeNetworkStatus.MOBILE_WAP;
                }
                // For example an HSPA subtype gives MOBILE_3G, while LTE or any subtype not listed
                // here falls to MOBILE.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return CommitteeNetworkStatus.MOBILE_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return CommitteeNetworkStatus.MOBILE_3G;
                    default:
                        return CommitteeNetworkStatus.MOBILE;
                }
            // For example a connected Bluetooth network ends here.
            default:
                return CommitteeNetworkStatus.NO_NETWORK;
        }
    }
}
