/*
 * Lists the old colon-separated protocols; OnProxyCallBack2 implements them, and
 * ProxyCollectionProcessOld routes to them.
 */
package com.zalterix.sdk.webview.javapoet;

import android.view.View;

import com.zalterix.sdk.webview.model.ProtocolModel;
import com.zalterix.sdk.webview.model.WbProtocolTarget;

/**
 * The old "yxtapp:mark:name:" protocols; a method's name is "yxtapp_mark_name".
 */
public interface OnProxyInterface2 {

    /**
     * The mark and name in the annotation are the two parts that make up the method name.
     */
    @WbProtocolTarget(protocoljson = "yxtapp:navigation:close:", protocolmark = "navigation", protocolname = "close")
    void yxtapp_navigation_close(View view, ProtocolModel protocolModel);
}
