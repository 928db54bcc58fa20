/*
 * Process-wide singleton that classifies the active connection as none, Wi-Fi-like, mobile or
 * unknown, and notifies listeners when that class changes. The status is computed once at
 * construction. After that it is recomputed only when a CONNECTIVITY_ACTION broadcast arrives.
 * Listeners fire only if the recomputed value differs from the cached one, and they receive the
 * new value and the previous one. The receiver is registered when the first listener is added and
 * unregistered when the last is removed. While no listener is registered, the cached mNetStatus is
 * not refreshed.
 */
package com.zalterix.sdk.live.lib.netmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 网络连接状态监控类
 */
public class NetworkMonitor {
    private static final String TAG = NetworkMonitor.class.getSimpleName();
    public static final int STATUS_NO_NETWORK = 0;
    public static final int STATUS_WIFI = 1;
    public static final int STATUS_MOBILE = 2;
    public static final int STATUS_UNKNOWN = 3;

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile NetworkMonitor mInstance;
    /**
     * Keeps the context from the first getInstance call for as long as the singleton lives.
     * Receivers are registered and unregistered on this same context.
     */
    private final Context mContext;
    private ConnectivityManager mConnectivityManager;
    /**
     * Last known status; the receiver compares against it to detect a change and then overwrites
     * it.
     */
    private int mNetStatus = STATUS_NO_NETWORK;

    private NetworkMonitor(Context context) {
        mContext = context;
        init(context);
    }

    /**
     * Only the first call's context is used. Later calls ignore their argument and return the
     * existing instance.
     */
    public static NetworkMonitor getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NetworkMonitor.class) {
                if (mInstance == null) {
                    mInstance = new NetworkMonitor(context);
                }
            }
        }
        return mInstance;
    }

    //只接收CONNECTIVITY_CHANGE的Listener列表
    private List<OnNetworkStatusChangedListener> mListeners = new ArrayList<>();
    //用于监听CONNECTIVITY_CHANGE的广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Captured before isNetStatusChanged overwrites mNetStatus, so listeners can still be
            // given the previous value.
            int oldStatus = mNetStatus;
            String action = intent.getAction();

            // The && short-circuits, so the status is recomputed only for connectivity broadcasts.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    && isNetStatusChanged()) {
                for (OnNetworkStatusChangedListener listener : mListeners) {
                    listener.onStatusChanged(mNetStatus, oldStatus);
                }

            }
        }
    };

    public void registerNetworkStatusChangeListener(OnNetworkStatusChangedListener listener) {
        // Null and already-registered listeners are ignored, so each listener is notified at most
        // once per change.
        if (listener != null && !mListeners.contains(listener)) {
            // The receiver is registered only on the empty-to-one transition, which keeps exactly
            // one registration while any listener exists.
            if (mListeners.isEmpty()) {
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(mReceiver, filter);
            }
            mListeners.add(listener);
        }
    }

    public void removeNetworkStatusChangeListener(OnNetworkStatusChangedListener listener) {
        // A listener that was never added changes nothing. Removing the last one unregisters the
        // receiver, and any exception from unregisterReceiver is swallowed.
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
            if (mListeners.isEmpty()) {
                if (mReceiver != null) {
                    try {
                        mContext.unregisterReceiver(mReceiver);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private void init(Context context) {
        if (mConnectivityManager == null) {
            // The system service is fetched only once; init runs only from the constructor.
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Seeds the cache so the first broadcast is compared against the real state rather than
        // STATUS_NO_NETWORK.
        mNetStatus = populateNetworkStatus();
    }

    /**
     * Has a side effect: when it returns true, mNetStatus already holds the new status.
     */
    private boolean isNetStatusChanged() {
        boolean hasChanged = false;
        int newStatus = populateNetworkStatus();
        if (mNetStatus != newStatus) {
            mNetStatus = newStatus;
            hasChanged = true;
        }
        return hasChanged;
    }

    /**
     * Reads the current state without touching the cache. A missing or disconnected network gives
     * STATUS_NO_NETWORK. WiMAX and Ethernet count as STATUS_WIFI, and any other type, such as
     * Bluetooth, gives STATUS_UNKNOWN.
     */
    public int populateNetworkStatus() {
        int status;
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return STATUS_NO_NETWORK;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                status = STATUS_MOBILE;
                break;

            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_ETHERNET:
            case ConnectivityManager.TYPE_WIFI:
                status = STATUS_WIFI;
                break;

            default:
                status = STATUS_UNKNOWN;
                break;
        }

        return status;
    }

    /**
     * Called from the receiver's onReceive, once per listener, in registration order; both
     * arguments are STATUS_* values.
     */
    public interface OnNetworkStatusChangedListener {
        /**
         * 网络连接状态发生改变
         *
         * @param newStatus 改变后的网络状态
         * @param preStatus 改变前的网络状态
         */
        void onStatusChanged(int newStatus, int preStatus);
    }
}
