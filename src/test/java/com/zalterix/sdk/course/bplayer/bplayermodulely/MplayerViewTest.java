/*
 * Tests the video player view `MplayerView`, both inside the app's `PlayVideoActivity` and on its
 * own in a bare activity. Media is served by the shared server, whose base URL `server.base()`
 * provides. Progress depends on Robolectric's main looper: `waitFor` idles it, and `idleFor` moves
 * its clock forward, which is what lets 4 s clips play to the end. The screen test needs a
 * signed-in user and the global credit config loaded before launch. The last test plays a second
 * URL in each of the video and two audio views to check that learn time resets.
 */
package com.zalterix.sdk.course.bplayer.bplayermodulely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.dradador.elearning.zte.R;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.play.PlayTestSupport;
import com.dradador.module.play.studyprocess.GlobaPointSystemConfig;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.studyprocess.pointsystem.request.GetGlobalScoreConfigRequest;
import com.dradador.module.play.video.PlayVideoActivity;
import com.zalterix.sdk.SdkTestSupport;
import com.zalterix.sdk.course.bplayer.PlayerStatusListener;
import com.zalterix.sdk.course.bplayer.bean.AdvertisementBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MplayerViewTest {
    /**
     * Kept so each test can build media URLs from its base address.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkTestSupport.server();
        PlayTestSupport.startServer(); // the same shared server, for its sign-in
    }

    /** In PlayVideoActivity, opened as the app opens it: the URL plays, follows the screen's pause and resume, and completes. */
    @Test
    public void playsInVideoScreenAndFollowsItsLifecycle() throws Exception {
        // the screen plays once the credit tracker has the item's study time (global config first, as MainActivity does)
        PlayTestSupport.signIn();
        // The handler is bound to the main looper, so the config response is only handled while
        // `waitFor` idles it.
        new GetGlobalScoreConfigRequest(new Handler(Looper.getMainLooper())).start();
        SdkTestSupport.waitFor(() -> GlobaPointSystemConfig.getInstance().IsEnabledCredit);
        // The item's ids match the knowledge id extra below.
        DownloadItem item = new DownloadItem();
        item.id = "kng-video-000001";
        item.knowledgeID = "kng-video-000001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("path", server.base() + "/files/sdk/course-intro.mp4") // 64000 bytes: 4 s
                .putExtra("downloadItem", item)
                .putExtra("title", "课程介绍")
                .putExtra("knowledgeID", "kng-video-000001")
                .putExtra("viewUrl", "/kng/view/kng-video-000001.htm")
                .putExtra("sourceType", 0);
        ActivityController<PlayVideoActivity> screen = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        // The player is taken to be the first child of the `videoview_yxt` container; the cast
        // fails if the screen puts anything else there first.
        MplayerView view = (MplayerView) ((ViewGroup) screen.get().findViewById(R.id.videoview_yxt)).getChildAt(0);
        SdkTestSupport.waitFor(() -> view.getPlayState() == BDCloudVideoView.PlayerState.STATE_PLAYING);
        // The duration is given in seconds.
        assertEquals(4, view.getDuration());

        // The controller drives the activity's `onPause`, and the state is asserted with no
        // idling, so the player must pause synchronously inside that call.
        screen.pause();
        assertEquals(BDCloudVideoView.PlayerState.STATE_PAUSED, view.getPlayState());
        screen.resume();
        assertEquals(BDCloudVideoView.PlayerState.STATE_PLAYING, view.getPlayState());
        // 5 s of simulated time is more than the whole 4 s clip, so playback reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(BDCloudVideoView.PlayerState.STATE_PLAYBACK_COMPLETED, view.getPlayState());
        // Stops the singleton study tracker started by the screen, so it does not keep running
        // into later tests.
        PointSystemStudyTrackHelper.getHelper().stop();
    }

    /** A URL the server does not have ends in the error state, reported once as an error. */
    @Test
    public void missingMediaReportsError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MplayerView view = new MplayerView(activity);
        final List<String> states = new ArrayList<>();
        view.registerPlayerStatusListener(new PlayerStatusListener() {
            public void onPlayStart(Context c) { states.add("start"); }
            public void onPlayPause(Context c) { states.add("pause"); }
            public void onPlayError(Context c) { states.add("error"); }
            public void onPlayComplete(Context c) { states.add("complete"); }
        });
        view.play(server.base() + "/files/sdk/none.mp4", false, true, 0, "无", false, null, false, false);
        // Waits for an error and then requires exactly one entry, which rules out a start or a
        // duplicate error.
        SdkTestSupport.waitFor(() -> states.contains("error"));
        assertEquals(List.of("error"), states);
    }

    /** A course the host plays muted stays muted once its advertisement has played. */
    @Test
    public void mutedCourseStaysMutedAfterAdvertisement() throws Exception {
        // The view is never attached to a window.
        MplayerView view = new MplayerView(Robolectric.buildActivity(Activity.class).setup().get());
        AdvertisementBean ad = new AdvertisementBean();
        ad.setPlayUrl(server.base() + "/files/sdk/course-intro.mp4");
        // The query `n=1` makes the course URL differ from the advertisement's, although both
        // point at the same 4 s file.
        view.play(server.base() + "/files/sdk/course-intro.mp4?n=1", true, true, 0, "课程", false, ad, true, false);
        SdkTestSupport.waitFor(() -> view.getPlayState() == BDCloudVideoView.PlayerState.STATE_PLAYING);
        // 5 s lets the 4 s advertisement finish and hand over to the course.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(ad.isPlayCompleted());
        // The mute control's selected state is what shows the course as muted.
        assertTrue(view.findViewById(com.zalterix.sdk.course.bplayer.R.id.linear_sdk_advertisement_mute).isSelected());
    }

    /** Another URL in the same player starts its learn time again at 0, in the video and both audio views. */
    @Test
    public void anotherUrlStartsLearnTimeAtZero() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MplayerView video = new MplayerView(activity);
        MplayerMp3View audio = new MplayerMp3View(activity);
        MplayerMp3AdvanceView advance = new MplayerMp3AdvanceView(activity);
        MplayerBase[] views = {video, audio, advance};
        // Each view exposes its own `mediaController`, whose learn time is set directly.
        AdvanceMediaMp3Controller[] bars = {video.mediaController, audio.mediaController, advance.mediaController};
        for (int i = 0; i < views.length; i++) {
            views[i].play(server.base() + "/files/sdk/course-intro.mp4", 0);
            bars[i].setLearnTime(10); // 5 s played
            // The query `n=2` gives a new URL for the same file, so only the change of URL can
            // reset the learn time.
            views[i].play(server.base() + "/files/sdk/course-intro.mp4?n=2", 0);
            assertEquals(0, views[i].getLearnTime());
        }
    }
}
