/*
 * Walks through registration against the shared server. The login form opens the register screen,
 * and the phone number requests a code. The test reads that code back from the server's log of
 * sent codes, fills the rest of the form and submits. The register screen's result is then handed
 * to the login activity by hand, and the filled form must sign in and open MainActivity. A second
 * test opens the terms screen and checks the URL its web view loads.
 */
package com.dradador.module.register;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dradador.elearning.zte.R;
import com.dradador.module.MainActivity;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.account.LoginActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registration from the login form: the code sent to the phone registers the account, and the form comes back filled in and signs in; the terms open their page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    /**
     * Replaces the text of an EditText; throws ClassCastException if the ID names another kind of
     * view.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void aNewAccountReturnsToTheFilledLoginForm() {
        // The org configuration is set before any screen is built.
        ScreenTestSupport.configureOrg();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        Intent toRegister = nextScreen(login);
        assertEquals(RegisterActivity.class.getName(), className(toRegister));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        type(register, R.id.phoneNum, "13912345678");
        register.findViewById(R.id.code_btn).performClick();
        // sent is the server's live list, so the wait sees codes added after the click. The last
        // entry addressed to this number holds the code to type.
        JsonNode sent = ScreenTestSupport.server.data("main").path("sentCodes");
        waitFor(() -> sent.size() > 0 && "13912345678".equals(sent.get(sent.size() - 1).path("to").asText()));
        type(register, R.id.code, sent.get(sent.size() - 1).path("code").asText());
        type(register, R.id.name, "张新");
        type(register, R.id.password, "secret66");
        type(register, R.id.rePassword, "secret66");
        ((CheckBox) register.findViewById(R.id.agree)).setChecked(true);
        // With the agree box checked and both passwords equal, submitting must finish the screen
        // with result code 153 once the server accepts the code.
        register.findViewById(R.id.register).performClick();
        waitFor(register::isFinishing);
        assertEquals(153, shadowOf(register).getResultCode());

        // Delivers the register screen's result to the login activity, as if it had returned. The
        // login form must then fill in the account and password from the result intent.
        shadowOf(login).receiveResult(toRegister, 153, shadowOf(register).getResultIntent());
        assertEquals("13912345678", ((EditText) login.findViewById(com.dradador.R.id.edit_account)).getText().toString());
        assertEquals("secret66", ((EditText) login.findViewById(com.dradador.R.id.edit_password)).getText().toString());
        login.findViewById(R.id.login_button).performClick();
        assertEquals(MainActivity.class.getName(), className(nextScreen(login)));
    }

    @Test
    public void theTermsOpenTheirPage() {
        ScreenTestSupport.configureOrg();
        // Built without an intent, so the terms link does not depend on arriving from the login
        // form.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.clause).performClick();
        Intent toTerms = nextScreen(register);
        assertEquals(ClauseActivity.class.getName(), className(toTerms));
        ClauseActivity terms = Robolectric.buildActivity(ClauseActivity.class, toTerms).setup().get();
        String shown = ScreenTestSupport.texts(terms.getWindow().getDecorView());
        assertTrue(shown, shown.contains("网站服务条款"));
        WebView page = terms.findViewById(R.id.exam_webview);
        // Only the path suffix is checked, so the check holds whatever base URL the run's server
        // uses.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/registration/userregisteredagreement.htm"));
    }
}
