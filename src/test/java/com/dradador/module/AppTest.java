/*
 * Checks that app start-up registers every module with Framework and initialises the image loader,
 * and that every server address comes from the base the test server gives. A second test runs
 * low-memory handling followed by a connectivity broadcast and checks that the app instance stays
 * the same.
 */
package com.dradador.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dradador.common.ExceptionModule;
import com.dradador.common.FileModule;
import com.dradador.common.ImageModule;
import com.dradador.common.NetModule;
import com.dradador.common.PrefModule;
import com.dradador.common.ThreadModule;
import com.dradador.module.account.AccountModule;
import com.dradador.module.common.URLUtil;
import com.dradador.module.download.DownloadModule;
import com.dradador.module.guide.GuideModule;
import com.dradador.module.update.UpdateModule;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts, loads its modules and points every server address at the setting. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The base address of the test server, kept for the assertions on the address properties.
     */
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = ScreenTestSupport.startServer().base();
    }

    @Test
    public void startLoadsModulesAndUsesTheSetting() {
        for (Class<?> m : new Class<?>[] {FileModule.class, ExceptionModule.class, ThreadModule.class, NetModule.class,
                PrefModule.class, ImageModule.class, GuideModule.class, AccountModule.class, DownloadModule.class,
                UpdateModule.class}) {
            // The module's simple name is the failure message, so a missing module is named in the
            // report.
            assertNotNull(m.getSimpleName(), Framework.getModule(m));
        }
        // The App shortcut and Framework must hand out one and the same GuideModule instance.
        assertSame(App.getGuideModule(), Framework.getModule(GuideModule.class));
        assertTrue(ImageLoader.getInstance().isInited());

        // Each address property equals the base itself, except YXT_SERVICE, which adds a service
        // path.
        assertEquals(base, Global.getProperty("IP"));
        assertEquals(base, Global.getProperty("h5"));
        // With base B, YXT_SERVICE is B + "/ELMobileService.svc/", and URL_CHECKDOMAIN then
        // becomes that value + "CheckDomain".
        assertEquals(base + "/ELMobileService.svc/", Global.getProperty("YXT_SERVICE"));
        assertEquals(base, Global.getProperty("LIVE"));
        // URLUtil must take its address from the setting and not from a fixed value.
        assertEquals(Global.getProperty("YXT_SERVICE"), URLUtil.SERVER_IP);
        assertEquals(URLUtil.SERVER_IP + "CheckDomain", URLUtil.URL_CHECKDOMAIN);
    }

    @Test
    public void aNetworkChangeAfterLowMemoryIsHandled() {
        RuntimeEnvironment.getApplication().onLowMemory();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper so the receivers of the broadcast actually run before the check;
        // any exception they throw fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        // The application is still the one App reports after both events.
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
    }

}
