/*
 * Turns a protocol's method name, its dotted name with "_" in place of ".", into a call on the
 * matching OnProxyCallBack method.
 */
package com.zalterix.sdk.webview.javapoet;

import android.view.View;

import com.zalterix.sdk.webview.model.ProtocolModel;
import com.zalterix.sdk.webview.proxy.OnProxyCallBack;

/**
 * Routes a protocol (by its method name) to the callback's method.
 */
public class ProxyCollectionProcess {

    /**
     * Returns true when the name matched and its method ran; for any other name it calls nothing
     * and returns false.
     */
    public static boolean process(OnProxyCallBack callBack, String voidname, View view, ProtocolModel protocolModel) {
        // Each case label must equal an OnProxyInterface method name exactly, since matching is by
        // string.
        switch (voidname) {
            case "biz_navigation_close":
                callBack.biz_navigation_close(view, protocolModel);
                return true;
            case "biz_navigation_setTitle":
                callBack.biz_navigation_setTitle(view, protocolModel);
                return true;
            case "device_notification_toast":
                callBack.device_notification_toast(view, protocolModel);
                return true;
            case "device_connection_getNetworkType":
                callBack.device_connection_getNetworkType(view, protocolModel);
                return true;
            default:
                return false;
        }
    }
}
