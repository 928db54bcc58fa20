/*
 * Opens the pay result screen with a callback intent after sign-in and a set order, then checks
 * the text it shows and that the server's payments list did not grow.
 */
package com.dradador.elearning.zte.wxapi;

import static com.dradador.module.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.wx.WxModule;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pay result screen: the pay callback (billing answers unpaid) shows "not completed" and reports nothing as paid. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Each test class points the app at the shared test server before any test runs.
        ScreenTestSupport.startServer();
    }

    @Test
    public void anUnpaidPaymentShowsNotCompleted() {
        ScreenTestSupport.signIn();
        // The order and prepay values are set on WxModule before the screen opens, so it has an
        // order to look up.
        WxModule.getModule().setWxCode("order-1");
        WxModule.getModule().setTradeNo("prepay-1");
        // Records the payment count before the screen opens, so the last assertion can show that
        // nothing new was reported.
        int reported = ScreenTestSupport.server.data("main").path("payments").size();
        Intent callback = new Intent(App.getInstance(), WXPayEntryActivity.class).putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 5);
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, callback).setup().get();
        // The result text arrives after a server reply, so the test polls until it is non-empty
        // before comparing.
        waitFor(() -> ((TextView) result.findViewById(R.id.textview_pay)).getText().length() > 0);
        assertEquals("支付未完成！", ((TextView) result.findViewById(R.id.textview_pay)).getText().toString());
        assertEquals("返回", ((Button) result.findViewById(R.id.btn_pay)).getText().toString());
        // An unpaid answer must leave the payments list exactly as long as it was before.
        assertEquals(reported, ScreenTestSupport.server.data("main").path("payments").size());
    }
}
