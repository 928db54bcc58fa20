/*
 * Feeds a liveparameters(...) link straight to the meeting list WebView's client and checks the
 * LivePullActivity intent it starts. Going by these asserts, the seven comma-separated values map
 * to room code, play password, avatar, user id, login name, points and a percent-encoded user name
 * that arrives decoded.
 */
package com.dradador.module.livecourse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dradador.elearning.zte.R;
import com.zalterix.sdk.live.LiveTestSupport;
import com.zalterix.sdk.live.pull.ui.LivePullActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveClassActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LiveTestSupport.server();
    }

    /** The meeting list page's liveparameters(...) link opens the live room with the room and the user. */
    @Test
    public void liveParametersLinkOpensLiveRoom() {
        LiveClassActivity a = Robolectric.buildActivity(LiveClassActivity.class).setup().get();
        WebView web = a.findViewById(R.id.exam_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://h5.corp.example/mobilemeetinglist.htm#liveparameters(LR1001,8888,http:/x.example/a.png,u1001,zhangsan,500,%E5%BC%A0%E4%B8%89)");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LivePullActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LR1001", next.getStringExtra("roomCode"));
        assertEquals("8888", next.getStringExtra("roomPlayPwd"));
        assertEquals("u1001", next.getStringExtra("userId"));
        assertEquals("张三", next.getStringExtra("userName"));
        assertEquals("zhangsan", next.getStringExtra("loginName"));
        assertEquals("http://x.example/a.png", next.getStringExtra("userAvatar"));
        // Points arrive as an int extra, 500 parsed from the sixth value.
        assertEquals(500, next.getIntExtra("userPoint", 0));
    }
}
