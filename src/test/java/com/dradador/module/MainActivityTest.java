/*
 * Drives MainActivity against the test server. One test signs in and opens each of the four tabs
 * in turn, checking that each one's content is filled from the server's data. Another counts
 * message events before and after the screen is destroyed. A third denies two permissions, then
 * grants the first one when it is asked for and checks that the next request follows. The helpers
 * shown and count poll the fragment manager and adapter views, because content arrives
 * asynchronously.
 */
package com.dradador.module;

import static com.dradador.module.ScreenTestSupport.user;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradador.android.widget.NestedRadioGroup;
import com.dradador.elearning.zte.R;
import com.dradador.module.home.HomeZTEFragment;
import com.dradador.module.home.MyStudyFragment;
import com.dradador.module.home.NewMessageListFragment;
import com.dradador.module.msg.JpushMessageModule;
import com.dradador.module.msg.bean.FirstEvent;
import com.dradador.module.setting.MoreFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The main screen's four tabs, each opening with its content from the server; a permission granted when asked goes on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    /**
     * A null adapter counts as zero, so waitFor conditions can poll a list before its data has
     * arrived.
     */
    private static int count(View adapterView) {
        AdapterView<?> v = (AdapterView<?>) adapterView;
        return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
    }

    /**
     * Waits until a fragment of the given type is visible and returns it; if several match, the
     * one last in the manager's list wins.
     */
    private static Fragment shown(MainActivity main, Class<?> type) {
        // A one-element array, because the lambda can't assign a local variable.
        Fragment[] tab = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isVisible()) tab[0] = f;
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    @Test
    public void eachTabOpensWithItsContent() {
        ScreenTestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The nav group comes from the library's R class, while the tab views below use the app's
        // R.
        NestedRadioGroup nav = main.findViewById(com.dradador.R.id.layout_nav);

        View home = shown(main, HomeZTEFragment.class).getView();
        // The banner's first child is taken to be its ViewPager, which holds one page per ad.
        ViewPager ads = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        int seededAds = ScreenTestSupport.server.data("main").path("ads").size();
        // Waits for both the ad adapter and the first grid, since they fill from separate replies.
        waitFor(() -> ads.getAdapter() != null && count(home.findViewById(R.id.nogirdview)) > 0);
        assertEquals(seededAds, ads.getAdapter().getCount());
        assertTrue(count(home.findViewById(R.id.nogirdview2)) > 0);

        // The tab buttons carry string resource ids as view ids, so a tab is found and clicked by
        // those ids here and checked by them below.
        main.findViewById(R.string.nav_mystudy).performClick();
        assertFalse(((RadioButton) main.findViewById(R.string.nav_home)).isChecked());
        View study = shown(main, MyStudyFragment.class).getView();
        // The study tab is expected to show exactly eight grid items; its horizontal list fills
        // later, so it is polled.
        assertEquals(8, count(study.findViewById(R.id.girdview)));
        waitFor(() -> count(study.findViewById(R.id.study_horizontalListView)) > 0);

        nav.check(R.string.learning_circle);
        View messages = shown(main, NewMessageListFragment.class).getView();
        // With no messages seeded, the message tab must show its empty view.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.emptyview).getVisibility());

        nav.check(R.string.nav_more);
        View more = shown(main, MoreFragment.class).getView();
        // The More tab shows the seeded user's CnName, read from the same server data.
        assertEquals(user().path("CnName").asText(), ((TextView) more.findViewById(R.id.CnName)).getText().toString());
    }

    /**
     * Counts each FirstEvent posted on the default EventBus while it is registered.
     */
    public static class MsgEvents {
        int count;

        @Subscribe
        public void on(FirstEvent event) {
            count++;
        }
    }

    @Test
    public void aClosedMainScreenIsToldOfNoMoreMessages() {
        ScreenTestSupport.signIn();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MsgEvents events = new MsgEvents();
        EventBus.getDefault().register(events);
        JpushMessageModule.getModule().notify(200, JpushMessageModule.STATUS_ADD, "m1");
        // The number of events that one notification produced while the screen was open.
        int open = events.count;
        // Runs the screen through pause, stop and destroy before the second notification.
        c.pause().stop().destroy();
        JpushMessageModule.getModule().notify(200, JpushMessageModule.STATUS_ADD, "m2");
        EventBus.getDefault().unregister(events);
        // The notification after destroy must deliver exactly one event fewer: if the first gave
        // 2, the second must give 1 (2 - 1 = 1 on both sides).
        assertEquals(open - 1, events.count - open);
    }

    @Test
    public void grantingReadStorageGoesOnToTheCameraStep() throws Exception {
        ScreenTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Grants everything the manifest asks for, then denies the two permissions whose requests
        // the test follows.
        ScreenTestSupport.grantAll();
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The first request made on start-up is expected to carry code 232.
        assertEquals(232, asked.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Sends a granted result for the permissions that were asked, as the system would after
        // the user accepts.
        main.onRequestPermissionsResult(232, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // After that grant the screen goes on to a new request, which is expected to carry code
        // 230.
        assertEquals(230, shadowOf(main).getLastRequestedPermission().requestCode);
    }
}
