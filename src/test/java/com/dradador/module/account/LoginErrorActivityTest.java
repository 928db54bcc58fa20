/*
 * Runs the forgotten-password screen against the shared test server. It enters the seeded user's
 * mobile, requests a code and reads the newest code the server recorded. It then submits that code
 * with a new password typed twice. The screen must finish with the success toast, and the server's
 * user record must hold the new password. Because later tests share that record, the old password
 * is written back in a finally block, even when an assertion fails.
 */
package com.dradador.module.account;

import static com.dradador.module.ScreenTestSupport.user;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dradador.elearning.zte.R;
import com.dradador.module.ScreenTestSupport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password: a code goes to the registered phone, and with it the new password replaces the old one. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Test
    public void theCodeFromThePhoneSetsANewPassword() {
        String old = user().path("Password").asText();
        try {
            // The flow lives in its own method so that the restore below runs after any failure in
            // it.
            reset();
        } finally {
            // the server's users are shared by every test of this run
            ((ObjectNode) user()).put("Password", old);
        }
    }

    private void reset() {
        ScreenTestSupport.configureOrg();
        LoginErrorActivity reset = Robolectric.buildActivity(LoginErrorActivity.class).setup().get();
        EditText phone = reset.findViewById(R.id.phone);
        phone.requestFocus();
        phone.setText(user().path("Mobile").asText());
        reset.findViewById(R.id.code_btn).performClick();
        // String.valueOf turns a missing toast into the text "null", so the comparison stays false
        // instead of throwing while the request is still pending.
        waitFor(() -> "发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // sentCodes keeps every code sent during the run, and earlier tests may have added some,
        // so the last entry is the one just requested.
        JsonNode sent = ScreenTestSupport.server.data("main").path("sentCodes");
        ((EditText) reset.findViewById(R.id.code)).setText(sent.get(sent.size() - 1).path("code").asText());
        ((EditText) reset.findViewById(R.id.new_password)).setText("newpass88");
        ((EditText) reset.findViewById(R.id.conform_password)).setText("newpass88");
        reset.findViewById(R.id.change_pwd).performClick();
        // The screen finishes itself once the change is accepted, so waiting for this keeps the
        // toast and password checks after the server's reply.
        waitFor(reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass88", user().path("Password").asText());
    }
}
