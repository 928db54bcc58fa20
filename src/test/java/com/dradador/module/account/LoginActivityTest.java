/*
 * Drives the login screen against the test server that ScreenTestSupport starts once per class,
 * and the org is configured again before each test. One helper fills the account and password
 * fields and clicks login. Each test then checks where that click leads. The seeded user's
 * credentials open MainActivity and mark the account signed in. A wrong password leaves it signed
 * out and shows the login-failed toast. With no active network, a stored account gets a dialog
 * whose positive button opens DownloadActivity.
 */
package com.dradador.module.account;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.user;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.MainActivity;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.setting.DownloadActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login form: the seeded user gets to Main; a wrong password shows its message; offline, the stored account opens the downloads. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, so every test reads the same seeded user through user().
        ScreenTestSupport.startServer();
    }

    @Before
    public void org() {
        ScreenTestSupport.configureOrg();
    }

    /**
     * Returns the activity right after the click without waiting, so each caller waits for the
     * result it expects: a started intent, a toast or a dialog.
     */
    private LoginActivity submit(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.dradador.R.id.edit_account)).setText(name);
        ((EditText) login.findViewById(com.dradador.R.id.edit_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void theSeededUserSignsInToMain() {
        LoginActivity login = submit(user().path("UserName").asText(), user().path("Password").asText());
        assertEquals(MainActivity.class.getName(), className(nextScreen(login)));
        assertEquals(true, App.getAccountModule().isLogin());
        // The stored account ID is the lower-cased user name, so a seed name with capitals still
        // matches here.
        assertEquals(user().path("UserName").asText().toLowerCase(), App.getPrefModule().getAccountID());
    }

    @Test
    public void aWrongPasswordShowsLoginFailed() {
        submit(user().path("UserName").asText(), "wrong-password");
        // The toast only appears after the server answers, so the test polls for it before
        // comparing its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(App.getInstance().getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(false, App.getAccountModule().isLogin());
    }

    @Test
    public void offlineTheStoredAccountOpensTheDownloads() {
        String name = user().path("UserName").asText().toLowerCase();
        // Saving the account first gives the offline path a stored name and password to match
        // against the typed ones.
        App.getPrefModule().setAccountPreferences(name, user().path("Password").asText());
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes Robolectric's connectivity manager report no
        // network, so the click takes the offline branch and shows a dialog instead of calling the
        // server.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = submit(name, user().path("Password").asText());
        AlertDialog offline = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(App.getInstance().getString(R.string.outline_login), shadowOf(offline).getTitle().toString());
        // Accepting the offline dialog is what starts the downloads screen checked on the next
        // line.
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DownloadActivity.class.getName(), className(nextScreen(login)));
    }
}
