/*
 * Lists the new-style protocols a page may call. Each annotation holds an example call, with its
 * param and, where one is sent, the answer the success callback receives. OnProxyCallBackBase
 * implements all of them, and ProxyCollectionProcess routes to them by method name.
 */
package com.zalterix.sdk.webview.javapoet;

import android.view.View;

import com.zalterix.sdk.webview.model.ProtocolModel;
import com.zalterix.sdk.webview.model.WbProtocolTarget;

/**
 * The "yxtapp://name?param=&success=&fail=" protocols a page may call; a method's name is the
 * protocol name with "." written as "_".
 */
public interface OnProxyInterface {

    @WbProtocolTarget(protocoljson = "yxtapp://biz.navigation.close")
    void biz_navigation_close(View view, ProtocolModel protocolModel);

    @WbProtocolTarget(protocoljson = "yxtapp://biz.navigation.setTitle?param={\"title\":\"...\"}")
    void biz_navigation_setTitle(View view, ProtocolModel protocolModel);

    @WbProtocolTarget(protocoljson = "yxtapp://device.notification.toast?param={\"text\":\"...\"}")
    void device_notification_toast(View view, ProtocolModel protocolModel);

    /**
     * The page names a success callback, and the answer comes back to it as a {"result": ...}
     * object.
     */
    @WbProtocolTarget(protocoljson = "yxtapp://device.connection.getNetworkType?success=cb -> {\"result\":\"wifi\"}")
    void device_connection_getNetworkType(View view, ProtocolModel protocolModel);
}
