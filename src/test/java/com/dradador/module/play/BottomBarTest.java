/*
 * Robolectric tests of the image reader's bottom bar and credit panel. The first test loads the
 * global score config and records on the server that the user is studying another item. It then
 * opens the reader and goes through the anti-cheat panel, the credit progress and the favourite,
 * detail and comment buttons, in that order. The second test points the view URL at an unknown
 * page so the server refuses the favourite. Each test ends by stopping the shared
 * PointSystemStudyTrackHelper.
 */
package com.dradador.module.play;

import static com.dradador.module.play.PlayTestSupport.await;
import static com.dradador.module.play.PlayTestSupport.knowledge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.common.knowledgedetail.KnowledgeInfoActivity;
import com.dradador.module.common.publishcomment.CommentActivity;
import com.dradador.module.play.image.OpenImageActivity;
import com.dradador.module.play.studyprocess.GlobaPointSystemConfig;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.studyprocess.pointsystem.request.GetGlobalScoreConfigRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The readers' bottom bar and credit panel: "I want to study" lifts the anti-cheat block, favourite,
 * detail and comment.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    private static final String IMAGE = "kng-image-000001";

    @BeforeClass
    public static void server() throws Exception {
        PlayTestSupport.startServer();
    }

    @Test
    public void bottomBarActions() {
        PlayTestSupport.signIn();
        // The config is loaded and awaited before the reader opens, so the credit check sees
        // credit enabled.
        new GetGlobalScoreConfigRequest(new Handler(Looper.getMainLooper())).start();
        await("the score config", () -> GlobaPointSystemConfig.getInstance().IsEnabledCredit);
        // the user is studying another knowledge, and this one counts only the current one
        PlayTestSupport.server.data("play").putObject("currentStudy").put("u-0001", "kng-course-0001");
        Intent intent = new Intent(App.getInstance(), OpenImageActivity.class);
        intent.putExtra("Url", knowledge(IMAGE).path("KnowledgeFileUrl").asText());
        intent.putExtra("knowledgeID", IMAGE);
        intent.putExtra("viewUrl", knowledge(IMAGE).path("ViewUrl").asText());
        OpenImageActivity a = Robolectric.buildActivity(OpenImageActivity.class, intent).setup().get();
        await("the anti-cheat panel", () -> a.findViewById(R.id.trackprevent_layout).getVisibility() == View.VISIBLE);

        // Tapping the study button must make this image the current study on the server and hide
        // the block; the test awaits both together.
        a.findViewById(R.id.jumptostudy).performClick();
        await("the study record", () -> IMAGE.equals(PlayTestSupport.server.data("play").path("currentStudy").path("u-0001").asText())
                && a.findViewById(R.id.trackprevent_layout).getVisibility() == View.GONE);
        await("the credit panel", () -> a.findViewById(R.id.pointsystem_layout).getVisibility() == View.VISIBLE);
        // the image is a one-page document, its page read once shown: the panel shows it learned
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertEquals(App.getInstance().getString(R.string.progress) + " :100.0%", ((TextView) a.findViewById(R.id.studyprogress)).getText().toString());

        a.findViewById(R.id.collect).performClick();
        // A successful favourite shows as the button turning disabled.
        await("the favourite", () -> !a.findViewById(R.id.collect).isEnabled());

        a.findViewById(R.id.detail).performClick();
        // getNextStartedActivity takes the queued Intent off the queue, so the comment check below
        // sees only the Intent from its own click.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(KnowledgeInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(IMAGE, detail.getStringExtra("id"));

        a.findViewById(R.id.comment).performClick();
        Intent comment = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        // Opening the comment screen must leave the reader open.
        assertFalse(a.isFinishing());
        PointSystemStudyTrackHelper.getHelper().stop();
    }

    /** A favourite the server refuses says so, and the button stays. */
    @Test
    public void refusedFavouriteSaysSo() {
        PlayTestSupport.signIn();
        Intent intent = new Intent(App.getInstance(), OpenImageActivity.class);
        intent.putExtra("Url", knowledge(IMAGE).path("KnowledgeFileUrl").asText());
        intent.putExtra("knowledgeID", IMAGE);
        // A view URL the server does not know makes the favourite request fail.
        intent.putExtra("viewUrl", "/kng/view/unknown.htm");
        OpenImageActivity a = Robolectric.buildActivity(OpenImageActivity.class, intent).setup().get();
        a.findViewById(R.id.collect).performClick();
        await("the refusal", () -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the button stays enabled, so the user can try again.
        assertTrue(a.findViewById(R.id.collect).isEnabled());
        PointSystemStudyTrackHelper.getHelper().stop();
    }
}
