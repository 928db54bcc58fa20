/*
 * Tests the two audio views through their common base `MplayerMp3Base`. Each test registers a
 * listener that records start, pause, error and complete callbacks as strings, in order. It then
 * plays a `PlayInfo` identified only by a file id and pumps the main looper until the first
 * callback arrives. The server's play model for "f-audio-1" leads to a 2 s MP3 that starts and
 * shows its title and author. An id without a model yields a lone error.
 */
package com.zalterix.sdk.course.bplayer.bplayermodulely;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.zalterix.sdk.SdkTestSupport;
import com.zalterix.sdk.course.bplayer.PlayerStatusListener;
import com.zalterix.sdk.course.bplayer.R;
import com.zalterix.sdk.course.bplayer.bean.PlayInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MplayerMp3ViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The views fetch the play model for their file id from this server.
        SdkTestSupport.server();
    }

    /** Both audio views load their item by file id: the play model gives the MP3, which plays. */
    @Test
    public void audioViewsPlayTheirItem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both view types share one activity and are checked in turn through the base type.
        MplayerMp3Base[] views = {new MplayerMp3View(activity), new MplayerMp3AdvanceView(activity)};
        for (MplayerMp3Base view : views) {
            // A new list for each view keeps the second view's callbacks apart from the first's.
            final List<String> states = new ArrayList<>();
            view.registerPlayerStatusListener(new PlayerStatusListener() {
                public void onPlayStart(Context c) { states.add("start"); }
                public void onPlayPause(Context c) { states.add("pause"); }
                public void onPlayError(Context c) { states.add("error"); }
                public void onPlayComplete(Context c) { states.add("complete"); }
            });
            // Attaches the view to the activity's window; on the second pass it replaces the first
            // view.
            activity.setContentView(view);
            PlayInfo info = new PlayInfo();
            info.setFileId("f-audio-1");
            info.setTitle("第一课");
            info.setAuthor("张老师");
            view.play(info);
            // Only the first callback is awaited; later ones may already have arrived, so just
            // `states.get(0)` is checked.
            SdkTestSupport.waitFor(() -> !states.isEmpty());
            // the cover's rotation animation moves Robolectric's clock, so the 2 s may have played out
            assertEquals("start", states.get(0));
            // The duration is in whole seconds.
            assertEquals(2, view.getDuration());
            assertEquals("第一课", ((TextView) view.findViewById(R.id.tv_sdk_play_title)).getText().toString());
            assertEquals("张老师", ((TextView) view.findViewById(R.id.tv_sdk_play_author)).getText().toString());
            // Releases this view's player before the next view plays in the same activity.
            view.destroyPlay();
        }
    }

    /** A file id the server has no play model for reports an error. */
    @Test
    public void unknownFileReportsError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MplayerMp3View view = new MplayerMp3View(activity);
        final List<String> states = new ArrayList<>();
        view.registerPlayerStatusListener(new PlayerStatusListener() {
            public void onPlayStart(Context c) { states.add("start"); }
            public void onPlayPause(Context c) { states.add("pause"); }
            public void onPlayError(Context c) { states.add("error"); }
            public void onPlayComplete(Context c) { states.add("complete"); }
        });
        PlayInfo info = new PlayInfo();
        info.setFileId("no-such-file");
        // No title or author is set, and the view is never attached to a window.
        view.play(info);
        SdkTestSupport.waitFor(() -> !states.isEmpty());
        // An exact one-element list means no start came before the error.
        assertEquals(List.of("error"), states);
    }
}
