/*
 * Concrete callback type that ProxyCollection dispatches protocol calls to, with all behaviour
 * inherited from OnProxyCallBackBase.
 */
package com.zalterix.sdk.webview.proxy;

import com.zalterix.sdk.webview.javapoet.OnProxyCallBackBase;

public class OnProxyCallBack extends OnProxyCallBackBase {
}
