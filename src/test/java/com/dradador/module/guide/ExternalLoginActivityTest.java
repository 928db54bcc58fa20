/*
 * Checks sign-on started by another app's intent. signOn configures the organisation, launches
 * ExternalLoginActivity with the test user's name and the given app key, and returns the class
 * name of the screen it starts next. A known key must reach MainActivity with the account signed
 * in, while an unknown key must reach LoginActivity with no sign-in.
 */
package com.dradador.module.guide;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.user;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dradador.module.App;
import com.dradador.module.MainActivity;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.account.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Single sign-on from another app's intent: a known app key signs the user in to Main; an unknown one ends at Login. */
@RunWith(RobolectricTestRunner.class)
public class ExternalLoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    private String signOn(String appKey) {
        // The organisation is configured before every launch, so each test starts from the same
        // setup.
        ScreenTestSupport.configureOrg();
        Intent intent = new Intent(App.getInstance(), ExternalLoginActivity.class)
                .putExtra("userName", user().path("UserName").asText())
                .putExtra("appKey", appKey);
        ExternalLoginActivity sso = Robolectric.buildActivity(ExternalLoginActivity.class, intent).setup().get();
        // The result is the target class of the next started activity, compared by name in the
        // tests.
        return className(nextScreen(sso));
    }

    @Test
    public void aPartnerAppSignsTheUserIn() {
        assertEquals(MainActivity.class.getName(), signOn("portal-key"));
        // Beyond reaching Main, the account module must report the user as signed in.
        assertEquals(true, App.getAccountModule().isLogin());
        // Also waits until the server sees a call made by the signed-in user.
        ScreenTestSupport.waitForSignedInCall();
    }

    @Test
    public void anUnknownAppKeyEndsAtLogin() {
        assertEquals(LoginActivity.class.getName(), signOn("forged-key"));
        // An unrecognised key must leave the account signed out as well as land on Login.
        assertEquals(false, App.getAccountModule().isLogin());
    }
}
