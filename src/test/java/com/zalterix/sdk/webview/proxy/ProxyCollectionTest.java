/*
 * Checks how ProxyCollection routes yxtapp URLs coming from a WebView. A protocol callback object
 * handles the built-in biz.navigation.setTitle call, and a custom protocol is registered by name
 * with a lambda. process is fed URLs directly and returns whether it took the URL. callBackJs is
 * checked for the JavaScript it builds to answer the page.
 */
package com.zalterix.sdk.webview.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.zalterix.sdk.webview.model.ProtocolModel;

import com.zalterix.sdk.SdkTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProxyCollectionTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkTestSupport.server(); // App, created for each test, reaches the server at start
    }

    /** A page's yxtapp:// call reaches its protocol's handler with its param and callback names. */
    @Test
    public void routesCallToHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        final List<String> calls = new ArrayList<>();
        ProxyCollection proxy = new ProxyCollection();
        proxy.registerProtocolCallBack(new OnProxyCallBack() {
            @Override
            public void biz_navigation_setTitle(View view, ProtocolModel model) {
                // Calling super keeps the built-in behaviour, which sets the activity title
                // checked below.
                super.biz_navigation_setTitle(view, model);
                calls.add("setTitle " + model.getParam() + " " + model.getSuccess());
            }
        });
        proxy.regiserProtocolCustom("app.course.open", (view, model) -> calls.add("custom " + model.getParam()));

        // The host biz.navigation.setTitle reaches biz_navigation_setTitle; param and success come
        // from the query, giving param {"title":"课程详情"} and success ok1.
        assertTrue(proxy.process(webView, "yxtapp://biz.navigation.setTitle?param={\"title\":\"课程详情\"}&success=ok1&fail=no1", null));
        proxy.process(webView, "yxtapp://app.course.open?param=k-1", null);

        assertEquals(List.of("setTitle {\"title\":\"课程详情\"} ok1", "custom k-1"), calls);
        assertEquals("课程详情", activity.getTitle().toString());
        // of the hostless URLs only the opaque yxtapp:mark:name: form is caught; tel: stays the WebView's
        assertTrue(proxy.process(webView, "yxtapp:biz:setTitle:", null));
        assertFalse(proxy.process(webView, "tel:10086", null));
        // On success the callback is named by the success value and carries param as an escaped
        // JSON string inside the JSON object.
        assertEquals("javascript:yxt.callback({\"name\":\"ok1\",\"param\":\"{\\\"title\\\":\\\"课程详情\\\"}\"})",
                proxy.callBackJs(true, new ProtocolModel(null, "biz.navigation.setTitle", "{\"title\":\"课程详情\"}", "ok1", "no1", "")));
    }
}
