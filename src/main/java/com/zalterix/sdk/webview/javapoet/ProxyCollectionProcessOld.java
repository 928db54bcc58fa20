package com.zalterix.sdk.webview.javapoet;

import android.view.View;

import com.zalterix.sdk.webview.model.ProtocolModel;
import com.zalterix.sdk.webview.proxy.OnProxyCallBack2;

/**
 * Routes an old "yxtapp:mark:name:" protocol (by its method name) to the callback's method.
 */
public class ProxyCollectionProcessOld {

    public static boolean process(OnProxyCallBack2 callBack, String voidname, View view, ProtocolModel protocolModel) {
        switch (voidname) {
            case "yxtapp_navigation_close":
                callBack.yxtapp_navigation_close(view, protocolModel);
                return true;
            default:
                return false;
        }
    }
}
