/*
 * Hosts LiveClassDoingFragment alone in a bare FragmentActivity after signing in, then waits for
 * the room titles from the server. It then calls onItemClick directly for the first row. Null
 * parent and view are passed, so only the position matters here. The first room must open
 * HTMLVideoActivity with its room code as address.
 */
package com.dradador.module.livecourse;

import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.texts;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dradador.module.ScreenTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The meeting list fills with the rooms; a room in progress opens its classroom page. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassDoingFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Test
    public void theRoomsListAndOneInProgressOpens() {
        ScreenTestSupport.signIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveClassDoingFragment rooms = new LiveClassDoingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rooms).commitNow();
        // The test waits for one title and then asserts the others, relying on the list being
        // filled in a single pass.
        waitFor(() -> texts(rooms.getView()).contains("安全生产专题课"));
        assertTrue(texts(rooms.getView()).contains("季度经营分析会"));
        assertTrue(texts(rooms.getView()).contains("新产品发布培训"));
        // Position 0 is the first listed room, whose code is expected to be LR2001.
        rooms.onItemClick(null, null, 0, 0);
        Intent room = nextScreen(activity);
        assertEquals(HTMLVideoActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("LR2001", room.getStringExtra("address"));
    }
}
