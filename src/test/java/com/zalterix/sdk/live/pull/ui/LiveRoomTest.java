/*
 * Robolectric tests of LivePullActivity once it plays, with a second RongIMClient connected as the
 * anchor host01. enter() sets the room live, launches the viewer u1001, waits for play, and then
 * joins the anchor to the chat room, recording what the anchor receives in anchorGot. Tests drive
 * the viewer's views, send as the anchor through anchorNotice or LiveTestSupport.send, and check
 * both the screen and the records StandInServer keeps. tearDown closes the activity and logs the
 * anchor out after each test.
 */
package com.zalterix.sdk.live.pull.ui;

import static com.zalterix.sdk.live.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradador.elearning.zte.wxapi.WXEntryActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalterix.sdk.live.LiveTestSupport;
import com.zalterix.sdk.live.player.view.LivePlayerView;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.ui.widget.LandscapePlayOverlayView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import standin.server.StandInServer;

/** The live room's jobs once joined: chat and questions, gifts, sign-in, answer cards, notices, quality and landscape, another device. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private static StandInServer server;
    /**
     * Set by enter() and closed in tearDown, so each test's activity ends even when the test
     * fails.
     */
    private ActivityController<LivePullActivity> controller;
    private RongIMClient anchor;
    /**
     * Fresh for each test instance; filled by the anchor's receive listener.
     */
    private final List<Message> anchorGot = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = LiveTestSupport.server();
    }


    @After
    public void tearDown() {
        // Both can still be null when a test fails before enter() gets that far.
        if (controller != null) controller.pause().stop().destroy();
        if (anchor != null) anchor.logout();
    }

    private LivePullActivity enter(String roomId, String pwd, String chatRoomId) throws Exception {
        // Sets the room to status 2 before the launch, as the play test does.
        LiveTestSupport.room(roomId).put("status", 2);
        controller = Robolectric.buildActivity(LivePullActivity.class,
                LiveTestSupport.liveIntent(roomId, pwd, "u1001", "张三", 500)).setup();
        LivePullActivity a = controller.get();
        ViewGroup container = a.findViewById(R.id.ll_video_container);
        // The anchor joins only after playback starts; messages that reach it before the listener
        // is set are not recorded.
        waitFor(() -> ((LivePlayerView) container.getChildAt(0)).isPlaying());
        anchor = LiveTestSupport.member("host01", "王老师", chatRoomId);
        anchor.setReceiveListener((m, left) -> anchorGot.add(m));
        return a;
    }

    private void anchorNotice(String type, String content) throws Exception {
        // content is the notice's JSON payload and the type goes into the extra as
        // zhiboMessageType: type ZHIBO:Notice gives the extra {"zhiboMessageType":"ZHIBO:Notice"}.
        InformationNotificationMessage m = InformationNotificationMessage.obtain(content);
        JsonObject extra = new JsonObject();
        extra.addProperty("zhiboMessageType", type);
        m.setExtra(extra.toString());
        // Always sent to chat room CR1001, whichever room was entered.
        LiveTestSupport.send(anchor, "CR1001", m);
    }

    private static boolean listShows(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only TextMessage items count, and their text must match exactly.
            Message m = (Message) list.getAdapter().getItem(i);
            if (m.getContent() instanceof TextMessage && text.equals(((TextMessage) m.getContent()).getContent())) return true;
        }
        return false;
    }

    /** A chat message and a question reach the anchor (the question also the server); the anchor's message shows in the chat list. */
    @Test
    public void chatAndQuestion() throws Exception {
        LivePullActivity a = enter("LR1001", "8888", "CR1001");
        // The comment view opens the input, and the send action on the editor sends what it holds.
        a.findViewById(R.id.comment_view).performClick();
        EditText editor = a.findViewById(R.id.input_editor);
        editor.setText("大家好");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> anchorGot.stream().anyMatch(m -> m.getContent() instanceof TextMessage
                && "大家好".equals(((TextMessage) m.getContent()).getContent())));

        ((CheckBox) a.findViewById(R.id.cbtn_question)).setChecked(true);
        // With the question box ticked, the same send action must both record a question on the
        // server and deliver a QuestionMessage to the anchor.
        editor.setText("回放在哪里看？");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> server.list("live", "questions").toString().contains("回放在哪里看？")
                && anchorGot.stream().anyMatch(m -> m.getContent() instanceof com.zalterix.sdk.live.chat.ui.message.QuestionMessage));

        // The anchor's text must show up in the viewer's chat list.
        LiveTestSupport.send(anchor, "CR1001", TextMessage.obtain("欢迎大家"));
        ListView list = a.findViewById(R.id.chat_listview);
        waitFor(() -> listShows(list, "欢迎大家"));
    }

    private void sendTrophy(int points) throws Exception {
        // The server's balance is set before the room is entered.
        LiveTestSupport.user("u1001").put("points", points);
        LivePullActivity a = enter("LR1001", "8888", "CR1001");
        a.findViewById(R.id.bottom_bar).findViewById(R.id.gift_view).performClick(); // the bottom bar's gift icon
        View board = a.findViewById(R.id.gift_board);
        // The board is ready once it is visible and its gift list holds three items.
        waitFor(() -> board.getVisibility() == View.VISIBLE && board.findViewById(R.id.gift_recycle_view) != null
                && ((ViewGroup) board.findViewById(R.id.gift_recycle_view)).getChildCount() == 3);
        ((ViewGroup) board.findViewById(R.id.gift_recycle_view)).getChildAt(2).performClick(); // 奖杯, 100 points
        board.findViewById(R.id.send_view).performClick();
        // Waits on the server's balance: 500 ends at 400, and 150 ends at 50.
        waitFor(() -> LiveTestSupport.userPoints("u1001") == points - 100);
        assertTrue(anchorGot.stream().anyMatch(m -> m.getContent() instanceof com.zalterix.sdk.live.chat.ui.message.GiftMessage));
        // The newest gift record must be addressed to the anchor.
        JsonNode record = server.list("live", "giftRecords").get(server.list("live", "giftRecords").size() - 1);
        assertEquals("host01", record.path("toUserId").asText());
    }

    /** A gift chosen on the board goes out in the chat and its points are spent on the server. */
    @Test
    public void giftSentAndPointsSpent() throws Exception {
        sendTrophy(500);
    }

    /** The last gift the points pay for is charged too (the board then reports the points spent). */
    @Test
    public void lastAffordableGiftIsCharged() throws Exception {
        // 150 points cover the 100-point gift, so the send must still go through.
        sendTrophy(150);
    }

    /**
     * The board's WeChat prompt: this phone has no WeChat, so WeChat's answer (a sign-in code) is sent to the
     * app's WXEntryActivity as WeChat sends it, through the SDK's channel; the account is bound and the bonus shows.
     */
    @Test
    public void wechatBindForPoints() throws Exception {
        LivePullActivity a = enter("LR1001", "8888", "CR1001");
        // Points are read first so the bonus can be checked as a difference.
        int before = LiveTestSupport.userPoints("u1001");
        a.findViewById(R.id.bottom_bar).findViewById(R.id.gift_view).performClick();
        View board = a.findViewById(R.id.gift_board);
        waitFor(() -> board.getVisibility() == View.VISIBLE && board.findViewById(R.id.bind_layout).getVisibility() == View.VISIBLE);
        board.findViewById(R.id.bind_tip_layout).performClick();
        // The toast shows that the prompt found no WeChat installed.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // The reply carries a sign-in code and a state value.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-1001";
        resp.state = "diandi_wx_login";
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = a.getPackageName(); // to <package>.wxapi.WXEntryActivity
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        // The wrapper reports a different package name as the sender, so the send goes out as if
        // from that package.
        MMessageActV2.send(new ContextWrapper(a) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, answer);
        // The SDK's send is recorded as a started activity; the test adds the token extra before
        // delivering it.
        Intent fromWechat = shadowOf(a.getApplication()).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        assertEquals(WXEntryActivity.class.getName(), fromWechat.getComponent().getClassName());
        // The activity is only created, so onCreate alone handles the reply.
        Robolectric.buildActivity(WXEntryActivity.class, fromWechat).create();
        waitFor(() -> "绑定微信成功".equals(ShadowToast.getTextOfLatestToast()));
        // Success shows as a toast, as the user's unionId on the server, and as 100 more points.
        assertEquals("wx-union-1001", LiveTestSupport.user("u1001").path("unionId").asText());
        assertEquals(before + 100, LiveTestSupport.userPoints("u1001"));
        // The parent of send_view holds the board's own points label, which must show the new
        // balance.
        View pointsRow = (View) board.findViewById(R.id.send_view).getParent(); // the board's own points, beside send
        assertEquals((before + 100) + " 积分", ((TextView) pointsRow.findViewById(R.id.point_view)).getText().toString());
        // The bind prompt is hidden once the account is bound.
        assertEquals(View.INVISIBLE, board.findViewById(R.id.bind_layout).getVisibility());
    }

    /** The anchor starts a sign-in and an answer card: the viewer signs in and answers B. */
    @Test
    public void signInAndAnswerCard() throws Exception {
        LivePullActivity a = enter("LR1001", "8888", "CR1001");
        // A sign-in notice must bring up the sign view.
        anchorNotice("ZHIBO:StartSign", "{\"notifyId\":\"SIGN1001\"}");
        View sign = a.findViewById(R.id.sign_animator_layout);
        waitFor(() -> sign.getVisibility() == View.VISIBLE);
        // A second sign-in 5 s later counts down the full 15 s again, once a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        anchorNotice("ZHIBO:StartSign", "{\"notifyId\":\"SIGN1001\"}");
        TextView timer = a.findViewById(R.id.tv_sign_timer);
        waitFor(() -> timer.getText().toString().contains("15"));
        // 10 s more gives 15 s since the first notice but only 10 s since the second, so the view
        // is still up only if the second notice restarted the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, sign.getVisibility());
        a.findViewById(R.id.rl_sign_animator_view).performClick();
        waitFor(() -> server.list("live", "signRecords").toString().contains("u1001"));

        anchorNotice("ZHIBO:SendScantron", "{\"notifyId\":\"QA1001\",\"questionType\":\"1\",\"title\":\"本课介绍的产品是哪一款？\","
                + "\"options\":[\"A\",\"B\",\"C\",\"D\"],\"countDown\":30}");
        View card = a.findViewById(R.id.answer_layout);
        ViewGroup options = a.findViewById(R.id.answer_content);
        waitFor(() -> card.getVisibility() == View.VISIBLE && options.getChildCount() == 4);
        // The second option, at index 1, is B.
        options.getChildAt(1).findViewById(R.id.text_view).performClick();
        a.findViewById(R.id.answer_submit).performClick();
        // The card closes after submit; the newest answer on the server holds B alone and is
        // marked correct.
        waitFor(() -> card.getVisibility() != View.VISIBLE);
        JsonNode answer = server.list("live", "scantronAnswers").get(server.list("live", "scantronAnswers").size() - 1);
        assertEquals("[\"B\"]", answer.path("options").toString());
        assertTrue(answer.path("correct").asBoolean());
    }

    /** The newest notice shows on joining; the anchor's new notice replaces it. */
    @Test
    public void noticeBar() throws Exception {
        LivePullActivity a = enter("LR1001", "8888", "CR1001");
        View bar = a.findViewById(R.id.view_live_notice);
        TextView text = bar.findViewById(R.id.tv_notice_text);
        // On joining, the bar shows the newest notice together with its link title.
        waitFor(() -> bar.getVisibility() == View.VISIBLE && text.getText().toString().contains("课后请完成测验"));
        assertTrue(text.getText().toString().contains("课程资料>>"));
        // A notice with an empty link title and url must replace the text.
        anchorNotice("ZHIBO:Notice", "{\"content\":\"十分钟后开始答题\",\"linkTitle\":\"\",\"url\":\"\"}");
        waitFor(() -> text.getText().toString().contains("十分钟后开始答题"));
    }

    /** A landscape room: the quality menu switches the stream; full screen and the bullet toggle work. */
    @Test
    public void qualityAndLandscapeControls() throws Exception {
        // LR1002 is the landscape room; play starts on the stream ending in L1.
        LivePullActivity a = enter("LR1002", "6666", "CR1002");
        LandscapePlayOverlayView overlay = a.findViewById(R.id.view_overlay);
        waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        ViewGroup container = a.findViewById(R.id.ll_video_container);
        LivePlayerView player = (LivePlayerView) container.getChildAt(0);
        assertTrue(player.getCurrentUrl().endsWith("/LR1002/L1"));

        overlay.findViewById(R.id.img_landscape_rate).performClick();
        // The quality menu is a PopupWindow, found as the latest one Robolectric recorded.
        PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_rate_high).performClick();
        // Choosing the high item switches to the stream ending in L0, which must then play.
        waitFor(() -> player.getCurrentUrl().endsWith("/LR1002/L0") && player.isPlaying());

        // The screen button asks for landscape and makes the player full screen; a second press
        // asks for portrait.
        overlay.findViewById(R.id.img_landscape_change_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertTrue(player.isFullScreen());
        ((CheckBox) overlay.findViewById(R.id.cbtn_bullet_screen)).setChecked(false);
        // Turning the bullet toggle off hides the landscape bullet background.
        assertTrue(!a.findViewById(R.id.rl_landscape_view_bg).isShown());
        overlay.findViewById(R.id.img_landscape_change_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    /** The same user entering on another device puts this one offline, naming the other device. */
    @Test
    public void signedInOnAnotherDevice() throws Exception {
        LivePullActivity a = enter("LR1001", "8888", "CR1001");
        // The server gets a join for the same user from a named device before that user connects
        // to the chat again.
        LiveTestSupport.call("POST", "/v1/zhibo/rooms/LR1001/join",
                "{\"userId\":\"u1001\",\"nickName\":\"张三\",\"playPassword\":\"8888\",\"clientDevice\":\"Apple iPad\"}");
        RongIMClient other = LiveTestSupport.member("u1001", "张三", "CR1001");
        TextView alert = a.findViewById(R.id.tv_live_status);
        // This viewer must then show the waiting view and a notice naming the other device, with
        // the centre button visible.
        waitFor(() -> a.findViewById(R.id.view_play_waiting).getVisibility() == View.VISIBLE
                && alert.getText().toString().contains("Apple iPad"));
        assertEquals("你的账号已在Apple iPad上进入直播间", alert.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_center).getVisibility());
        // The second connection is logged out here, because tearDown only handles the anchor.
        other.logout();
    }
}
