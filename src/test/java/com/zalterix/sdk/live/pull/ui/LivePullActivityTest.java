/*
 * Robolectric tests of LivePullActivity's play states, of SlideTipDialogFragment across activity
 * recreation, and of GiftLayout's timer thread. The play test changes room LR1001's status on
 * StandInServer and waits for the matching view; the other two tests do not use the server.
 */
package com.zalterix.sdk.live.pull.ui;

import static com.zalterix.sdk.live.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.zalterix.sdk.live.LiveTestSupport;
import com.zalterix.sdk.live.chat.LiveKit;
import com.zalterix.sdk.live.chat.ui.widget.GiftLayout;
import com.zalterix.sdk.live.lib.ui.SlideTipDialogFragment;
import com.zalterix.sdk.live.player.view.LivePlayerView;
import com.zalterix.sdk.live.pull.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LivePullActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LiveTestSupport.server();
    }


    private static LivePlayerView player(LivePullActivity a) {
        ViewGroup container = a.findViewById(R.id.ll_video_container);
        // The player is taken as the container's first child.
        return (LivePlayerView) container.getChildAt(0);
    }

    /** The room joins and plays; when the anchor pauses the paused view shows, when the live ends the ended view. */
    @Test
    public void joinsPlaysThenPausedThenEnded() throws Exception {
        // Status 2 is set before the launch; under it the test expects play.
        LiveTestSupport.room("LR1001").put("status", 2);
        ActivityController<LivePullActivity> c = Robolectric.buildActivity(LivePullActivity.class,
                LiveTestSupport.liveIntent("LR1001", "8888", "u1001", "张三", 500)).setup();
        LivePullActivity a = c.get();
        waitFor(() -> player(a).isPlaying());
        assertEquals("u1001", LiveKit.getCurrentUser().getUserId());
        assertTrue(server.calls.contains("/v1/zhibo/rooms/LR1001/join"));
        assertEquals(View.GONE, a.findViewById(R.id.view_play_waiting).getVisibility());

        // With status 1 the test waits for the paused view, and with 0 for the ended view.
        LiveTestSupport.room("LR1001").put("status", 1);
        waitFor(() -> a.findViewById(R.id.rl_live_play_paused).getVisibility() == View.VISIBLE);

        LiveTestSupport.room("LR1001").put("status", 0);
        waitFor(() -> a.findViewById(R.id.rl_live_play_complete).getVisibility() == View.VISIBLE);
        // The status goes back to 2 so that later tests sharing the server find the room in the
        // same state.
        LiveTestSupport.room("LR1001").put("status", 2);
        c.pause().stop().destroy();
    }

    /** The slide tip, recreated with its activity by the system, still closes on its button and is not shown again. */
    @Test
    public void slideTipClosesAfterRecreation() {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        SlideTipDialogFragment tip = new SlideTipDialogFragment();
        // This must hold before the tip is shown, since afterwards a new fragment should report
        // false.
        assertTrue(tip.shouldShowSlideTip(c.get()));
        tip.showDialog(c.get().getSupportFragmentManager());
        c.get().getSupportFragmentManager().executePendingTransactions();
        // Recreation restores the tip in the new activity's fragment manager, so the tip is looked
        // up there by its tag.
        c.recreate();
        FragmentManager fm = c.get().getSupportFragmentManager();
        fm.findFragmentByTag("slide_tip").getView().findViewById(R.id.know_tip_view).performClick();
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("slide_tip"));
        // A fresh fragment still answers false, so the shown state outlives the fragment instance.
        assertFalse(new SlideTipDialogFragment().shouldShowSlideTip(c.get()));
    }

    /** A gift layout's timer thread ends when the layout leaves its window. */
    @Test
    public void giftTimerEndsWithItsLayout() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        // Counted before the layout exists, so threads left by earlier tests don't count against
        // it.
        long before = giftTimers();
        GiftLayout gifts = new GiftLayout(a);
        a.setContentView(gifts);
        ((ViewGroup) gifts.getParent()).removeView(gifts);
        // Uses <= rather than ==, so other gift-timer threads ending in the meantime don't fail
        // the wait.
        waitFor(() -> giftTimers() <= before);
    }

    private static long giftTimers() {
        // Counts the live threads named gift-timer.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("gift-timer")).count();
    }
}
