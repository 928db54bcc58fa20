/*
 * Robolectric tests of two screens reached from the live room: LoginActivity after a watch
 * password the server rejects, and RegisterActivity in its phone-binding mode. Each test reads the
 * next started activity from Robolectric's shadows or builds the screen from an intent. It then
 * fills the fields and checks the result as well as StandInServer's records.
 */
package com.zalterix.sdk.live.pull.ui;

import static com.zalterix.sdk.live.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalterix.sdk.live.LiveTestSupport;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.bean.jsonBean.LiveUser;
import com.zalterix.sdk.live.pull.manager.ActivityRouter;
import com.zalterix.sdk.live.pull.manager.LiveInfoManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

/** Room login after a wrong password, and binding a phone from the gift board's prompt. */
@RunWith(RobolectricTestRunner.class)
public class RoomLoginTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LiveTestSupport.server();
    }


    /** A wrong watch password opens the room login with the session name; the right one enters the room. */
    @Test
    public void wrongPasswordLeadsToRoomLogin() throws Exception {
        // The watch password 0000 is not LR1001's, so the room must hand over to the login screen.
        ActivityController<LivePullActivity> c = Robolectric.buildActivity(LivePullActivity.class,
                LiveTestSupport.liveIntent("LR1001", "0000", "u1001", "张三", 500)).setup();
        AtomicReference<Intent> next = new AtomicReference<>();
        // Polled inside waitFor, because the hand-off follows a server reply.
        waitFor(() -> {
            next.set(shadowOf(c.get()).getNextStartedActivity());
            return next.get() != null;
        });
        assertEquals(LoginActivity.class.getName(), next.get().getComponent().getClassName());
        // The live room finishes itself when it opens the login.
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();

        // The login is built from the very intent the room started, so it gets the room's data.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next.get()).setup().get();
        // The room code field holds the session's name.
        assertEquals("产品知识直播课", ((EditText) login.findViewById(R.id.edt_login_room_code)).getText().toString());
        ((EditText) login.findViewById(R.id.edt_login_room_pwd)).setText("8888");
        assertEquals("《用户协议》", ((TextView) login.findViewById(R.id.tv_user_agreement)).getText().toString());
        // Without the agreement ticked, a dialog refuses the entry.
        login.findViewById(R.id.btn_login_enter).performClick(); // agreement not ticked yet
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("请先阅读并同意《用户协议》", ((TextView) refused.findViewById(com.zalterix.sdk.ui.R.id.content_tv)).getText().toString());
        refused.dismiss();
        ((CheckBox) login.findViewById(R.id.cb_user_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login_enter).performClick();
        AtomicReference<Intent> live = new AtomicReference<>();
        waitFor(() -> {
            live.set(shadowOf(login).getNextStartedActivity());
            return live.get() != null;
        });
        assertEquals(LivePullActivity.class.getName(), live.get().getComponent().getClassName());
        // The entry's intent is marked as using local data, and LiveInfoManager now holds the room
        // id and the entered password.
        assertTrue(live.get().getBooleanExtra("dataFromLocal", false));
        assertEquals("LR1001", LiveInfoManager.getInstance().getLiveRoom().getRoomId());
        assertEquals("8888", LiveInfoManager.getInstance().getLiveRoom().getPlayPwd());
    }

    /** The phone prompt's bind screen: a code is sent, the phone is bound and the bonus points come back. */
    @Test
    public void bindPhoneForPoints() throws Exception {
        LiveUser user = new LiveUser();
        user.setUserId("u1001");
        user.setUserName("张三");
        // The user is placed in LiveInfoManager before the screen starts.
        LiveInfoManager.getInstance().setLiveUser(user);
        // The server's user is made unbound, with no mobile, before the bind.
        LiveTestSupport.user("u1001").put("isBindingMobile", 0).put("mobile", "");
        int before = LiveTestSupport.userPoints("u1001");
        Intent intent = ActivityRouter.createRegister(Robolectric.buildActivity(Activity.class).get());
        // With KEY_MODE 1 the screen shows the bind title checked below.
        intent.putExtra("KEY_MODE", 1);
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
        RegisterActivity a = c.get();
        assertEquals("绑定手机号", ((TextView) a.findViewById(R.id.login_view)).getText().toString());
        assertEquals("请输入手机号", ((EditText) a.findViewById(R.id.phone_view)).getHint().toString());
        ((EditText) a.findViewById(R.id.phone_view)).setText("13912345678");
        a.findViewById(R.id.code_tip_view).performClick();
        // The code tip view asks the server for a code; the newest captcha entry is then used as
        // the code.
        waitFor(() -> server.list("live", "captchas").toString().contains("13912345678"));
        JsonNode sent = server.list("live", "captchas").get(server.list("live", "captchas").size() - 1);
        EditText code = a.findViewById(R.id.code_view);
        // The code field is typed into only once it is enabled.
        waitFor(code::isEnabled);
        code.setText(sent.path("captcha").asText());
        // In this mode login_view is the bind button.
        a.findViewById(R.id.login_view).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result reports 50 given points, and the server's balance must rise by the same 50.
        assertEquals(50, shadowOf(a).getResultIntent().getIntExtra("GIVEN_POINTS", 0));
        assertEquals("绑定手机成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13912345678", LiveTestSupport.user("u1001").path("mobile").asText());
        assertEquals(before + 50, LiveTestSupport.userPoints("u1001"));
    }
}
