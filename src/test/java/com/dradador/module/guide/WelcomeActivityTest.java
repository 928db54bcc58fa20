package com.dradador.module.guide;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static org.junit.Assert.assertEquals;

import com.dradador.common.PrefModule;
import com.dradador.module.App;
import com.dradador.module.MainActivity;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.account.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash screen's routing: no org yet → Guide; stored credentials with auto-login → Main; else → Login. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Before
    public void permissions() throws Exception {
        ScreenTestSupport.grantAll();
    }

    private String routeFromSplash() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return className(nextScreen(welcome));
    }

    @Test
    public void withoutAnOrgTheGuideOpens() {
        assertEquals(GuideActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void autoLoginWithStoredCredentialsOpensMain() {
        ScreenTestSupport.configureOrg();
        PrefModule prefs = App.getPrefModule();
        prefs.setAccountPreferences(ScreenTestSupport.user().path("UserName").asText(), ScreenTestSupport.user().path("Password").asText());
        prefs.setLoginAuto(true);
        assertEquals(MainActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void aConfiguredOrgWithoutAutoLoginOpensLogin() {
        ScreenTestSupport.configureOrg();
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
    }
}
