/*
 * Robolectric tests of PlayKnowledgeListHelper, which picks a screen for each knowledge item.
 * play() reads the item's fields through knowledge() and calls playKnowledge the way a list row
 * does. It then waits for the Intent started from a bare host Activity and takes it. Each test
 * signs in and builds a fresh host first. The video test also loads the global score config, then
 * checks that study time reaches the server and that a closed player does not start again.
 */
package com.dradador.module.play;

import static com.dradador.module.play.PlayTestSupport.await;
import static com.dradador.module.play.PlayTestSupport.knowledge;
import static com.dradador.module.play.PlayTestSupport.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dradador.module.common.knowledgedetail.KnowledgeInfoActivity;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.play.excutor.XuanKeActivity;
import com.dradador.module.play.html.HTMLReaderActivity;
import com.dradador.module.play.image.OpenImageActivity;
import com.dradador.module.play.studyprocess.GlobaPointSystemConfig;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.studyprocess.pointsystem.request.GetGlobalScoreConfigRequest;
import com.dradador.module.play.video.PlayVideoActivity;
import com.dradador.module.pointstore.NewPointStoreActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.zalterix.sdk.course.bplayer.bplayermodulely.MplayerView;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Playing a knowledge from a list: the may-study and ordered checks, then the screen of its file type. */
@RunWith(RobolectricTestRunner.class)
public class PlayKnowledgeListHelperTest {

    /**
     * A plain Activity used only as the launching context, so that started Intents can be read
     * from its shadow.
     */
    private Activity list;

    @BeforeClass
    public static void server() throws Exception {
        PlayTestSupport.startServer();
    }

    @Before
    public void setUp() {
        PlayTestSupport.signIn();
        list = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Plays as a list row does and returns the screen it opens. */
    private Intent play(String id) {
        JsonNode k = knowledge(id);
        // Jackson's path() returns a missing node instead of null, so absent fields become empty
        // text or zero rather than exceptions.
        new PlayKnowledgeListHelper(list).playKnowledge(list, id, k.path("KnowledgeType").asInt(), k.path("FileType").asInt(),
                k.path("KnowledgeFileUrl").asText(), k.path("Title").asText(), k.path("ImageUrl").asText(),
                k.path("HttpServerFilePath").asText(), k.path("CreateDate").asText(), k.path("CreateUserName").asText(),
                k.path("ViewUrl").asText(), 0, k.path("IsFree").asInt(), k.path("NeedCoinorPoints").asDouble(),
                k.path("IsSupportH5").asInt());
        // The Intent is awaited rather than read at once, since the screen can be started after
        // playKnowledge returns.
        await("a screen for " + id, () -> shadowOf(list).peekNextStartedActivity() != null);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void articleOpensTheReaderShowingItsContent() {
        Intent intent = play("kng-article-0001");
        assertEquals(HTMLReaderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("kng-article-0001", intent.getStringExtra("knowledgeID"));
        HTMLReaderActivity reader = Robolectric.buildActivity(HTMLReaderActivity.class, intent).setup().get();
        // The article body is expected in the data loaded with a base URL into the first child of
        // the reader container.
        WebView page = (WebView) ((android.view.ViewGroup) reader.findViewById(com.dradador.elearning.zte.R.id.reader_container)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("安全帽"));
    }

    @Test
    public void imageOpensTheViewerWithItsAddress() {
        Intent intent = play("kng-image-000001");
        assertEquals(OpenImageActivity.class.getName(), intent.getComponent().getClassName());
        // The image address must be an absolute URL under the server's base.
        assertEquals(PlayTestSupport.server.base() + "/files/img/topology.png", intent.getStringExtra("Url"));
    }

    @Test
    public void videoOpensThePlayerWhichPlaysItsStream() {
        // the player starts once the credit tracker has the item's study time (global config first, as MainActivity does)
        new GetGlobalScoreConfigRequest(new Handler(Looper.getMainLooper())).start();
        await("the score config", () -> GlobaPointSystemConfig.getInstance().IsEnabledCredit);
        Intent intent = play("kng-video-000001");
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The player gets the item's server file path as path and a DownloadItem that carries its
        // ID.
        assertEquals(knowledge("kng-video-000001").path("HttpServerFilePath").asText(), intent.getStringExtra("path"));
        assertEquals("kng-video-000001", ((DownloadItem) intent.getSerializableExtra("downloadItem")).knowledgeID);
        ActivityController<PlayVideoActivity> c = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        PlayVideoActivity player = c.get();
        // The video view is the first child of the player container, cast to the player SDK type
        // whose state the test polls.
        MplayerView view = (MplayerView) ((android.view.ViewGroup) player.findViewById(com.dradador.elearning.zte.R.id.videoview_yxt)).getChildAt(0);
        await("the video playing", () -> view.getPlayState() == BDCloudVideoView.PlayerState.STATE_PLAYING);
        // A visible marquee overlay counts as the watermark being shown.
        await("the watermark", () -> player.findViewById(com.dradador.elearning.zte.R.id.ll_marqueetext).getVisibility() == View.VISIBLE);
        // the side bar's detail opens this course's page
        player.findViewById(com.dradador.elearning.zte.R.id.detailButton).performClick();
        assertEquals("kng-video-000001", shadowOf(player).getNextStartedActivity().getStringExtra("id"));
        // as long as the item's study time; past the 6-second preview a minute of watching reaches the server
        assertEquals(knowledge("kng-video-000001").path("StandardStudyHours").asInt() * 60, view.getDuration());
        // Seventy seconds of looper time cover the 6-second preview plus a full 60-second minute
        // of watching, or 66 seconds in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        // The player is closed before the server is polled for a StudyTime of at least 60.
        c.pause().stop().destroy();
        await("the study time on the server", () -> record("kng-video-000001") != null
                && record("kng-video-000001").path("StudyTime").asInt() >= 60);

        // closed, the player does not start again when the next reader's study info comes
        long asked = videoInfoCalls();
        JsonNode a = knowledge("kng-article-0001");
        // The article reader is opened directly with its extras rather than through the helper.
        Intent article = new Intent(list, HTMLReaderActivity.class).putExtra("knowledgeID", "kng-article-0001")
                .putExtra("viewUrl", a.path("ViewUrl").asText()).putExtra("content", a.path("Content").asText());
        HTMLReaderActivity reader = Robolectric.buildActivity(HTMLReaderActivity.class, article).setup().get();
        await("the reader's credit bar", () -> reader.findViewById(com.dradador.elearning.zte.R.id.pointsystem_layout).getVisibility() == View.VISIBLE);
        // A fixed one-second sleep gives any late study-info request time to reach the server
        // before the count is compared.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // An unchanged count of GetKnowledgeInfoForID calls shows that the closed player made no
        // new request.
        assertEquals(asked, videoInfoCalls());
        PointSystemStudyTrackHelper.getHelper().stop();
    }

    /**
     * Counts the recorded request paths that end in GetKnowledgeInfoForID. The read holds the
     * list's own lock so that no entry is added while the stream runs.
     */
    private static long videoInfoCalls() {
        synchronized (PlayTestSupport.server.calls) {
            return PlayTestSupport.server.calls.stream().filter(p -> p.endsWith("GetKnowledgeInfoForID")).count();
        }
    }

    @Test
    public void scormAndXuanKeCoursesOpenTheirPages() {
        Intent scorm = play("kng-scorm-000001");
        assertEquals(XuanKeActivity.class.getName(), scorm.getComponent().getClassName());
        XuanKeActivity page = Robolectric.buildActivity(XuanKeActivity.class, scorm).setup().get();
        WebView web = (WebView) page.findViewById(com.dradador.R.id.webview);
        // The SCORM item loads its index page from the server straight into the page's WebView.
        assertEquals(PlayTestSupport.server.base() + "/files/scorm/kng-scorm-000001/index.html", shadowOf(web).getLastLoadedUrl());

        Intent xueye = play("kng-xueye-000001");
        assertEquals(XuanKeActivity.class.getName(), xueye.getComponent().getClassName());
        // The xueye item's page address is passed in the Intent's url extra.
        assertEquals(PlayTestSupport.server.base() + "/files/xueye/kng-xueye-000001.html", xueye.getStringExtra("url"));
    }

    @Test
    public void anUnorderedPaidItemLeadsToTheStoreAndAPackageToItsDetail() {
        Intent store = play("kng-course-0005");
        assertEquals(NewPointStoreActivity.class.getName(), store.getComponent().getClassName());
        // The unordered paid item goes to the store screen, which gets isFree as the string 2 and
        // the item ID in its URL.
        assertEquals("2", store.getStringExtra("isFree"));
        assertTrue(store.getStringExtra("url").contains("KnowledgeID=kng-course-0005"));

        Intent detail = play("kng-course-0003");
        // The package item opens its detail screen with the ID under the id extra instead of
        // playing.
        assertEquals(KnowledgeInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("kng-course-0003", detail.getStringExtra("id"));
    }
}
