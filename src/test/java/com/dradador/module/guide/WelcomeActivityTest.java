/*
 * Checks the splash screen's routing by building WelcomeActivity and reading the intent it starts
 * next. Before that, ScreenTestSupport may put an org and credentials into the shared preferences.
 * grantAll runs before every test, so the permission tests deny READ_EXTERNAL_STORAGE afterwards
 * to force the request path. The request code 232 handed back through onRequestPermissionsResult
 * must equal the one the activity asked with, which the tests read from the shadow's last request.
 */
package com.dradador.module.guide;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dradador.common.PrefModule;
import com.dradador.module.App;
import com.dradador.module.MainActivity;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.account.LoginActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The splash screen's routing: no org yet → Guide; stored credentials with auto-login → Main; else → Login; a permission granted when asked goes on. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    /**
     * Runs before each test, so the routing tests meet no permission prompt. Tests that need the
     * prompt deny the permission after this.
     */
    @Before
    public void permissions() throws Exception {
        ScreenTestSupport.grantAll();
    }

    /**
     * Builds and sets up a new splash, then returns the class name of the intent that nextScreen
     * takes from it.
     */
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
        // With the org saved, only the account preferences and the auto-login flag decide between
        // Main and Login.
        ScreenTestSupport.configureOrg();
        PrefModule prefs = App.getPrefModule();
        prefs.setAccountPreferences(ScreenTestSupport.user().path("UserName").asText(), ScreenTestSupport.user().path("Password").asText());
        // Without this flag the same setup routes to Login, as
        // aConfiguredOrgWithoutAutoLoginOpensLogin shows.
        prefs.setLoginAuto(true);
        assertEquals(MainActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void grantingReadStorageGoesOnToTheGuide() {
        Application app = RuntimeEnvironment.getApplication();
        // Denying after grantAll makes setup ask for the permission instead of routing straight
        // on.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        assertEquals(232, asked.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission is granted in the shadow before the result is delivered, so any recheck
        // the activity makes also succeeds and routing continues.
        welcome.onRequestPermissionsResult(232, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(GuideActivity.class.getName(), className(nextScreen(welcome)));
    }

    @Test
    public void aRefusalIsNotAskedAgainWhenItsDialogClosesButAfterComingBack() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash.get()).getLastRequestedPermission();
        // A denied answer: from here the splash must neither route nor ask again on a bare pause
        // and resume.
        splash.get().onRequestPermissionsResult(232, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        splash.pause().resume();
        // assertSame proves that no new request was made: the last request is still the very same
        // object.
        assertSame(asked, shadowOf(splash.get()).getLastRequestedPermission());
        // granted in the system settings, then back to the app
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A full stop, restart and resume cycle, unlike the pause and resume above, is what makes
        // the splash check again and find the permission now granted.
        splash.pause().stop().restart().resume();
        assertEquals(GuideActivity.class.getName(), className(nextScreen(splash.get())));
    }

    @Test
    public void leavingTheSplashEarlyOpensNoScreen() {
        ScreenTestSupport.configureOrg();
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The splash is destroyed before its delay runs out. Advancing the main looper five
        // seconds then lets any delayed routing run, and the null next activity shows that nothing
        // was started.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void aConfiguredOrgWithoutAutoLoginOpensLogin() {
        // The org is configured, but there are no stored credentials and no auto-login.
        ScreenTestSupport.configureOrg();
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
    }
}
