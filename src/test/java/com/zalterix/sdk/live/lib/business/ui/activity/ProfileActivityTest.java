/*
 * Robolectric tests of ProfileActivity and EditPhoneFragment against StandInServer. open() sets
 * the zhibo token from the chat-token call as the HttpClient header, starts the profile, and waits
 * until the nickname row shows text, which marks that the profile load has come back. Each test
 * then drives clicks and text, and checks both the screen and the server's user record through
 * LiveTestSupport.
 */
package com.zalterix.sdk.live.lib.business.ui.activity;

import static com.zalterix.sdk.live.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalterix.sdk.live.LiveTestSupport;
import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.http.HttpClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Creates or reuses the shared server before any test runs.
        LiveTestSupport.server();
    }

    /** The profile of 李四 (u1002), loaded from the server. */
    private ProfileActivity open() throws Exception {
        // The live room signs the viewer in like this (the chat token call) before the settings icon opens the profile.
        JsonNode token = LiveTestSupport.call("POST", "/v1/zhibo/rctoken", "{\"userId\":\"u1002\",\"userName\":\"李四\"}");
        // The header is set on HttpClient before the activity is built, so the profile's requests
        // carry this token.
        HttpClient.setHttpHeader(HttpClient.LIVE_HTTP_ZHIBO_HEADER_TOKEN, token.path("zhiboToken").asText());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        intent.putExtra("INTENT_KEY_CAN_EDIT_NAME", false);
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        TextView nickText = a.findViewById(R.id.nickname_layout).findViewById(R.id.content_view);
        // Returns only once the nickname row holds text.
        waitFor(() -> nickText.getText().length() > 0);
        return a;
    }

    /** The viewer's profile loads from the server and a new nickname is saved there. */
    @Test
    public void editNickName() throws Exception {
        ProfileActivity a = open();
        View nick = a.findViewById(R.id.nickname_layout);
        TextView nickText = nick.findViewById(R.id.content_view);
        // This first check reads the nickname from the loaded profile.
        assertEquals("李四", nickText.getText().toString());

        nick.performClick();
        View editor = a.findViewById(R.id.profile_edit_content_layout);
        ((EditText) editor.findViewById(R.id.edit_view)).setText("小李");
        editor.findViewById(R.id.submit_view).performClick();
        // Waits for the screen to show the new name before reading the server's user record.
        waitFor(() -> "小李".equals(nickText.getText().toString()));
        assertEquals("小李", LiveTestSupport.user("u1002").path("nickName").asText());
    }

    /** The phone editor says what is wrong: a malformed number, then a code the server refuses. */
    @Test
    public void phoneEditorShowsItsErrors() throws Exception {
        ProfileActivity a = open();
        a.findViewById(R.id.phone_layout).performClick();
        View editor = a.findViewById(R.id.profile_edit_phone_layout);
        EditText phone = editor.findViewById(R.id.edit_phone_view);
        assertEquals("请输入手机号", phone.getHint().toString());
        // With seven digits, the error tip shows right after the click, with no wait.
        phone.setText("1391234");
        editor.findViewById(R.id.send_view).performClick();
        TextView phoneError = editor.findViewById(R.id.phone_error_tip);
        assertEquals(View.VISIBLE, phoneError.getVisibility());
        assertEquals("手机号格式不正确", phoneError.getText().toString());

        phone.setText("13900000099");
        EditText code = editor.findViewById(R.id.edit_code_view);
        // Typing a character and then clearing it leaves the code empty, so the submit view must
        // not be selected.
        code.setText("0");
        code.setText("");
        assertFalse(editor.findViewById(R.id.phone_submit_view).isSelected());
        // The server refuses this six-digit code; the code tip only shows once the reply comes
        // back, hence the wait.
        code.setText("000000");
        editor.findViewById(R.id.phone_submit_view).performClick();
        TextView codeError = editor.findViewById(R.id.code_error_tip);
        waitFor(() -> codeError.getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", codeError.getText().toString());
    }

    /** The phone dialog closed while its submit is under way: the saved phone still reaches the caller, and nothing crashes. */
    @Test
    public void phoneDialogClosedBeforeSubmitSucceeds() throws Exception {
        ProfileActivity a = open();
        // Asks the server for a code for this number; the newest captcha entry is then taken as
        // that code.
        LiveTestSupport.call("POST", "/v1/zhibo/captchas", "{\"username\":\"13900000077\",\"type\":1}");
        JsonNode captchas = LiveTestSupport.server().list("live", "captchas");
        List<String> saved = new ArrayList<>();
        EditPhoneFragment.show(a.getSupportFragmentManager(), saved::add);
        // Runs the show transaction now so the fragment can be found by its tag.
        a.getSupportFragmentManager().executePendingTransactions();
        EditPhoneFragment dialog = (EditPhoneFragment) a.getSupportFragmentManager().findFragmentByTag("EditPhoneFragment");
        ((EditText) dialog.getDialog().findViewById(R.id.edit_phone_view)).setText("13900000077");
        ((EditText) dialog.getDialog().findViewById(R.id.edit_code_view)).setText(captchas.get(captchas.size() - 1).path("captcha").asText());
        dialog.getDialog().findViewById(R.id.phone_submit_view).performClick();
        // Dismissed straight after the click, before the submit's reply can arrive; the test then
        // waits for the callback to receive the number.
        dialog.dismiss();
        a.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> saved.contains("13900000077"));
    }
}
