package com.zalterix.sdk.webview.proxy;

import android.app.Activity;
import android.view.View;

import com.zalterix.sdk.webview.javapoet.OnProxyInterface2;
import com.zalterix.sdk.webview.model.ProtocolModel;

/**
 * What the old "yxtapp:mark:name:" protocols do unless the host registers its own.
 */
public class OnProxyCallBack2 implements OnProxyInterface2 {

    @Override
    public void yxtapp_navigation_close(View view, ProtocolModel protocolModel) {
        if (view != null && view.getContext() instanceof Activity) {
            ((Activity) view.getContext()).finish();
        }
    }
}
