/*
 * Checks two failure paths of the request layer. With no active network, `CheckDomain` delivers
 * message code -18 to its handler. `HttpsUtils.post` with a parameter that cannot be written
 * reaches `onFailure` before `onFinish`. `send` runs a `CheckDomain` and returns the first message
 * its handler got.
 */
package com.dradador.module.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradador.common.util.HttpsUtils;
import com.dradador.module.App;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.guide.request.CheckDomain;
import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Offline, a base AbsRequest hands -18 to the handler (the guide screen's test takes its other codes); HttpsUtils' queued post reports parameters it cannot serialize as a failure. */
@RunWith(RobolectricTestRunner.class)
public class AbsRequestTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ScreenTestSupport.startServer();
    }

    /**
     * The handler is bound to the main looper, so the message is handled there, and `waitFor` is
     * used until one has arrived.
     */
    private static Message send(String domain) {
        final List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once `handleMessage` returns, so a copy is kept
                // instead of the message itself.
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                got.add(copy);
            }
        };
        new CheckDomain(handler, domain).start();
        ScreenTestSupport.waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void noNetworkGivesMinus18() {
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active `NetworkInfo`, the connectivity manager reports the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-18, send("demo.vendor.example").what);
    }

    @Test
    public void unserializableParamsReachTheHandlerAsAFailure() {
        final List<String> got = new ArrayList<>();
        // `Double.NaN` has no JSON number form, so the body cannot be written as standard JSON.
        HttpsUtils.getInstance().post(App.getContext(), ScreenTestSupport.server.base() + "/CheckDomain", null,
                Collections.<String, Object>singletonMap("score", Double.NaN), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int code, HttpInfo info, String body, Throwable t) {
                got.add("failure");
            }

            @Override
            public void onFinish() {
                got.add("finish");
            }
        });
        // The test waits for `onFinish` and then requires "failure" first, so `onFailure` ran and
        // nothing was recorded before it.
        ScreenTestSupport.waitFor(() -> got.contains("finish"));
        assertEquals("failure", got.get(0));
    }
}
