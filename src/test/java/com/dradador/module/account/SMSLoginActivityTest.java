/*
 * Opens the code-login screen with the seeded user's name and password as intent extras. It waits
 * until the screen shows the user's mobile, then requests a code and checks that the server
 * recorded it for that number. Typing the code and clicking login must finish the screen and sign
 * the account in. The screen is then destroyed, and a fresh one built from the same intent submits
 * a wrong code.
 */
package com.dradador.module.account;

import static com.dradador.module.ScreenTestSupport.user;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.ScreenTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Verification login: the user's phone is shown, a code is sent to it, and that code signs in. */
@RunWith(RobolectricTestRunner.class)
public class SMSLoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Test
    public void theCodeSentToThePhoneSignsIn() {
        ScreenTestSupport.configureOrg();
        Intent intent = new Intent(App.getInstance(), SMSLoginActivity.class)
                .putExtra("userName", user().path("UserName").asText())
                .putExtra("password", user().path("Password").asText());
        ActivityController<SMSLoginActivity> screen = Robolectric.buildActivity(SMSLoginActivity.class, intent).setup();
        SMSLoginActivity sms = screen.get();
        TextView phone = sms.findViewById(R.id.phoneNum);
        // The number fills in only after the server answers, so the test waits for non-empty text
        // before comparing.
        waitFor(() -> phone.getText().length() > 0);
        assertEquals(user().path("Mobile").asText(), phone.getText().toString());

        sms.findViewById(R.id.phone_layout).performClick();
        sms.findViewById(R.id.code_btn).performClick();
        waitFor(() -> "发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        JsonNode sent = ScreenTestSupport.server.data("main").path("sentCodes");
        JsonNode last = sent.get(sent.size() - 1);
        // The newest recorded code must have gone to the number the screen displays, not just to
        // any number.
        assertEquals(phone.getText().toString(), last.path("to").asText());

        ((EditText) sms.findViewById(R.id.code)).setText(last.path("code").asText());
        sms.findViewById(R.id.check_login).performClick();
        waitFor(sms::isFinishing);
        assertTrue(App.getAccountModule().isLogin());
        ScreenTestSupport.waitForSignedInCall();

        // Closed, the screen hears no more logins: a later wrong code is told once, on the screen that sent it.
        screen.pause().stop().destroy();
        SMSLoginActivity again = Robolectric.buildActivity(SMSLoginActivity.class, intent).setup().get();
        ((EditText) again.findViewById(R.id.code)).setText("000000");
        // Clears the toasts from the first login, so the count below covers only the wrong-code
        // attempt.
        ShadowToast.reset();
        again.findViewById(R.id.check_login).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The wait stops at the first toast; asserting exactly one catches a second toast raised
        // for the same failed login.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
