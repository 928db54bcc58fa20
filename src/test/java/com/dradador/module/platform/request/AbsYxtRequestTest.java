/*
 * Robolectric tests that the sign-in and app-profile requests post Message codes to a Handler as
 * their callers expect. A main-looper Handler copies each message into the got list. network()
 * sets the active connection type on the shadow ConnectivityManager. login() starts a Login and
 * waits for its final message. setUp calls configureOrg and fetches the ConnectivityManager before
 * any request runs.
 */
package com.dradador.module.platform.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradador.module.App;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.account.domain.Account;
import com.dradador.module.account.request.Login;
import com.dradador.module.guide.request.GetAndroidAppProfile;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The platform (Yxt) requests: ticket + sign-in against the stand-in, with the codes the callers expect. */
@RunWith(RobolectricTestRunner.class)
public class AbsYxtRequestTest {

    private final List<Message> got = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied because Android recycles a Message after handleMessage
            // returns, which would reset its fields before the assertions read them.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            got.add(copy);
        }
    };
    private ConnectivityManager cm;

    @BeforeClass
    public static void startServer() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Before
    public void setUp() {
        ScreenTestSupport.configureOrg();
        cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Reports a connected network of the given type, so requests see the device as online and can
     * react to the connection type.
     */
    private void network(int type) {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** Signs in and returns the last message (after any network notice). */
    private Message login(String name, String password) {
        got.clear();
        new Login(handler, name, password, "test-device").start();
        // Messages with what 2 are the network notice that may come first, so the wait ends only
        // on a message with another code. Because got was cleared, that last message is the
        // result.
        ScreenTestSupport.waitFor(() -> !got.isEmpty() && got.get(got.size() - 1).what != 2);
        return got.get(got.size() - 1);
    }

    @Test
    public void signInOnMobileDataNoticesTheNetworkThenGivesTheAccount() {
        network(ConnectivityManager.TYPE_MOBILE);
        Message m = login("zhangsan", "123456");
        // On mobile data the first message is the network notice (what 2), which comes before the
        // account result (what 10).
        assertEquals(2, got.get(0).what);
        assertEquals(10, m.what);
        Account a = (Account) m.obj;
        assertEquals("u-0001", a.UserID);
        assertEquals("张三", a.CnName);
        assertTrue(a.ClientKey.length() > 0);
        // the context of later requests carries the session the server gave
        assertTrue(a.getContext().contains(a.ClientKey));
    }

    @Test
    public void refusedSignInsGiveTheirReasons() {
        network(ConnectivityManager.TYPE_WIFI);
        Message disabled = login("lisi", "123456");
        // On Wi-Fi no notice is sent, so the refusal is the only message. Its reason code sits in
        // arg1, under what -10.
        assertEquals(1, got.size());
        assertEquals(-10, disabled.what);
        assertEquals(-2003, disabled.arg1);
        assertEquals(-2004, login("wangwu", "123456").arg1);
    }

    @Test
    public void noNetworkGivesMinus2() {
        // With a null active network the request reports what -2 and puts the error text in obj.
        shadowOf(cm).setActiveNetworkInfo(null);
        Message m = login("zhangsan", "123456");
        assertEquals(-2, m.what);
        assertEquals("Net Error", m.obj);
    }

    @Test
    public void appProfileGivesTheWelcomeImageOfTheOrg() {
        network(ConnectivityManager.TYPE_WIFI);
        got.clear();
        new GetAndroidAppProfile(handler, App.getGuideModule().getOrgID()).start();
        ScreenTestSupport.waitFor(() -> !got.isEmpty());
        assertEquals(11, got.get(0).what);
        String url = (String) got.get(0).obj;
        assertEquals(ScreenTestSupport.server.base() + "/core/upload/welcome-demo.png", url);
        // Besides posting the URL, the request also stores it in the preferences module.
        assertEquals(url, App.getPrefModule().getWelcomeImgUrl());
    }
}
