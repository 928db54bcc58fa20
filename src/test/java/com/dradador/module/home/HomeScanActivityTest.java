/*
 * Hands a scanned QR text straight to onScanQRCodeSuccess and checks the AdLinkActivity intent
 * this starts. It then opens that intent to check the address the WebView actually loads. The
 * expected URL is built from the h5 base property and the signed-in account ID and org code, so
 * signIn has to run first.
 */
package com.dradador.module.home;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.ScreenTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A scanned exam code opens its page through the user's single sign-on address. */
@RunWith(RobolectricTestRunner.class)
public class HomeScanActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Test
    public void aScannedExamCodeOpensItsPage() {
        ScreenTestSupport.signIn();
        HomeScanActivity scan = Robolectric.buildActivity(HomeScanActivity.class).setup().get();
        // The fromUrl value, including its own ?id=e1 query, is expected to pass through unchanged
        // as the from parameter.
        scan.onScanQRCodeSuccess("http://learn.corp.example/qr?action=exams&fromUrl=/exam/h5exam.htm?id=e1");
        Intent page = nextScreen(scan);
        assertEquals(AdLinkActivity.class.getName(), className(page));
        // Expected result: the h5 base plus /Common/MobileLogin.ashx, with name set to the account
        // ID, orgcode set to the org code, and from set to /exam/h5exam.htm?id=e1.
        String expected = Global.getProperty("h5") + "/Common/MobileLogin.ashx?name=" + App.getPrefModule().getAccountID()
                + "&orgcode=" + App.getPrefModule().getOrgCode() + "&from=/exam/h5exam.htm?id=e1";
        assertEquals(expected, page.getStringExtra("url"));

        // Starting AdLinkActivity with the same intent shows that the url extra really reaches the
        // WebView's load.
        AdLinkActivity link = Robolectric.buildActivity(AdLinkActivity.class, page).setup().get();
        assertEquals(expected, shadowOf((WebView) link.findViewById(com.dradador.R.id.webview)).getLastLoadedUrl());
    }
}
