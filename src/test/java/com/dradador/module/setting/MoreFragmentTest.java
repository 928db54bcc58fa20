/*
 * Checks the More tab of MainActivity against the shared server. Before each test the user signs
 * in, and the cached profile is cleared so the home tab has to fetch it again. The test waits for
 * that fetch, switches the bottom navigation to More and finds the MoreFragment among the attached
 * fragments. Each test then drives one part of the tab: the header numbers, the avatar upload
 * after a crop, the learning circle's file chooser, the list rows that open other screens, and
 * logging out.
 */
package com.dradador.module.setting;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.android.widget.NestedRadioGroup;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.MainActivity;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.account.LoginActivity;
import com.dradador.module.account.domain.UserProfile;
import com.dradador.module.mypoint.MyPointHistorysActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The More tab: the header shows the user's profile; a cropped picture becomes the avatar through the upload; the learning circle's page picks a file; "log out" confirms and returns to Login. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    private MainActivity main;
    private MoreFragment more;

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Before
    public void openMoreTab() {
        ScreenTestSupport.signIn();
        // Clearing the cached profile makes the wait below depend on a fresh fetch, not on a
        // profile left by an earlier test.
        UserProfile.set(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> UserProfile.getInstance().ID != null); // the home tab's profile, shown in the More tab's header
        ((NestedRadioGroup) main.findViewById(com.dradador.R.id.layout_nav)).check(R.string.nav_more);
        // Either a fragment tagged FRAGMENT4 or an attached MoreFragment ends the wait.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FRAGMENT4") != null
                || findMore() != null);
        more = findMore();
    }

    /**
     * Scans the attached support fragments and returns the first MoreFragment, or null when none
     * is attached yet.
     */
    private MoreFragment findMore() {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragment) return (MoreFragment) f;
        }
        return null;
    }

    @Test
    public void theHeaderShowsTheUsersProfile() {
        View header = more.getView();
        assertEquals("大学生", ((TextView) header.findViewById(R.id.UserClassLevelName)).getText().toString());
        assertEquals("2", ((TextView) header.findViewById(R.id.PersonalPlanCount)).getText().toString());
        assertEquals("6", ((TextView) header.findViewById(R.id.ShareCount)).getText().toString());
        assertEquals("12", ((TextView) header.findViewById(R.id.ShareKnowledgePoints)).getText().toString());
    }

    @Test
    public void aCroppedPictureIsUploadedAsTheAvatar() throws Exception {
        File picture = new File(App.getInstance().getCacheDir(), "crop.png");
        // The file only has to exist and be uploadable; its content is never checked.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Calls the crop callback directly with the file path, which skips the picker and crop
        // screens and starts the upload.
        more.clipsuccess(picture.getPath());
        // The photo URL in preferences only changes after the upload reply, so the test polls for
        // the avatars path.
        waitFor(() -> App.getPrefModule().getAccountPhotoURL().contains("/files/avatars/"));
        String url = App.getPrefModule().getAccountPhotoURL();
        // The URL must point at the run's server and equal the PhotoUrl the server now stores for
        // the user.
        assertTrue(url.startsWith(ScreenTestSupport.server.base()));
        assertEquals(url, ScreenTestSupport.user().path("PhotoUrl").asText());
    }

    @Test
    public void theLearningCirclePagePicksAFile() {
        ListView rows = more.getView().findViewById(com.dradador.R.id.listview);
        // performItemClick fires the list's item listener with position 4 and ID 4.
        rows.performItemClick(rows.getChildAt(4), 4, 4); // 学习圈
        Intent open = nextScreen(main);
        assertEquals(LearningCircleActivity.class.getName(), className(open));
        LearningCircleActivity circle = Robolectric.buildActivity(LearningCircleActivity.class, open).setup().get();
        WebView page = circle.findViewById(com.dradador.R.id.webview);
        // A one-cell array lets the lambda store the chooser's result for the check at the end.
        Uri[][] picked = new Uri[1][];
        // the page's file input, as a WebView since SDK 21 asks for it
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> picked[0] = uris, null));
        // onShowFileChooser must return true and start WebViewFileChooserUI; that screen's result
        // is fed back by hand below.
        Intent chooser = shadowOf(circle).getNextStartedActivity();
        assertEquals(WebViewFileChooserUI.class.getName(), className(chooser));
        Uri file = Uri.parse("content://media/external/images/1");
        // An OK result whose data URI must reach the callback as the first element of the array it
        // receives.
        shadowOf(circle).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);
    }

    @Test
    public void listsAndQuitShowAndTheirRowsOpenTheirScreens() {
        ListView rows = more.getView().findViewById(com.dradador.R.id.listview);
        ListView settings = more.getView().findViewById(R.id.settinglistview);
        assertTrue(rows.isShown() && settings.isShown() && more.getView().findViewById(R.id.quit).isShown());
        // Seven rows in the main list and five in the settings list. Row 0 of the main list must
        // open My points, and row 3 of the settings list must open About.
        assertEquals(7, rows.getChildCount());
        assertEquals(5, settings.getChildCount());
        assertEquals(main.getString(R.string.more_mypoint), ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(MyPointHistorysActivity.class.getName(), className(nextScreen(main)));
        settings.performItemClick(settings.getChildAt(3), 3, 3);
        assertEquals(AboutActivity.class.getName(), className(nextScreen(main)));
    }

    @Test
    public void logoutConfirmsAndReturnsToLogin() {
        // The exit button shows a confirm dialog. Its positive button must start LoginActivity,
        // end the login state and turn off auto sign-in.
        more.getView().findViewById(R.id.btn_exit).performClick();
        ScreenTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), className(nextScreen(main)));
        assertFalse(App.getAccountModule().isLogin());
        assertFalse(App.getPrefModule().isLoginAuto());
    }
}
