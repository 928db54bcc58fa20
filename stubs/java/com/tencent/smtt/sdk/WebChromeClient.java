// Stand-in for Tencent X5 com.tencent.smtt.sdk.WebChromeClient (not the real SDK).
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
