package com.zalterix.sdk.webview.proxy;

import android.view.View;

import com.zalterix.sdk.webview.model.ProtocolModel;

/**
 * A host's own protocol, registered by name with ProxyCollection.regiserProtocolCustom.
 */
public interface OnProxyCustomCallBack {
    void proxyCallBack(View view, ProtocolModel protocolModel);
}
