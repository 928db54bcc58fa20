package com.dradador.module.play;

import static com.dradador.module.play.PlayTestSupport.await;
import static com.dradador.module.play.PlayTestSupport.knowledge;
import static com.dradador.module.play.PlayTestSupport.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.play.html.HTMLReaderActivity;
import com.dradador.module.play.studyprocess.CommentDialog;
import com.dradador.module.play.studyprocess.GlobaPointSystemConfig;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.studyprocess.pointsystem.request.GetGlobalScoreConfigRequest;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Study time and progress are counted while reading, reach the server and show in the credit bar; "learned"; comment for credit. */
@RunWith(RobolectricTestRunner.class)
public class StudyCreditTest {

    private static final String ARTICLE = "kng-article-0001";

    @BeforeClass
    public static void server() throws Exception {
        PlayTestSupport.startServer();
    }

    @Before
    public void setUp() {
        PlayTestSupport.signIn();
        new GetGlobalScoreConfigRequest(new Handler(Looper.getMainLooper())).start();
        await("the score config", () -> GlobaPointSystemConfig.getInstance().IsEnabledCredit);
    }

    private static Intent article() {
        Intent intent = new Intent(App.getInstance(), HTMLReaderActivity.class);
        intent.putExtra("content", knowledge(ARTICLE).path("Content").asText());
        intent.putExtra("knowledgeID", ARTICLE);
        intent.putExtra("viewUrl", knowledge(ARTICLE).path("ViewUrl").asText());
        return intent;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void readingTimeAndProgressReachTheServerAndShowInTheCreditBar() {
        ActivityController<HTMLReaderActivity> reader = Robolectric.buildActivity(HTMLReaderActivity.class, article()).setup();
        HTMLReaderActivity a = reader.get();
        await("the credit bar", () -> a.findViewById(R.id.pointsystem_layout).getVisibility() == View.VISIBLE);
        assertTrue(text(a, R.id.studypoint).contains("2.0"));
        // the 6-second preview, then two minutes of reading
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, a.findViewById(R.id.progresslayout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        assertEquals(App.getInstance().getString(R.string.progress) + ": 20.0%", text(a, R.id.studyprogress));
        assertTrue(text(a, R.id.studypoint).startsWith(App.getInstance().getString(R.string.have_got) + "0.4"));

        reader.pause().stop().destroy();
        // leaving reports the time read, rounded up to the next whole minute
        await("the study time on the server", () -> record(ARTICLE) != null && record(ARTICLE).path("StudyTime").asInt() >= 120);
        assertTrue(record(ARTICLE).path("StudySchedule").asDouble() >= 20);
        PointSystemStudyTrackHelper.getHelper().stop();
    }

    @Test
    public void learnedInTheSameSessionIsRecordedAsComplete() {
        // progress an earlier session reported on closing, just short of the rate for "learned"
        ObjectNode r = (ObjectNode) record(ARTICLE);
        if (r == null) r = PlayTestSupport.server.list("course", "history").addObject().put("UserID", "u-0001").put("KnowledgeID", ARTICLE);
        r.put("StudySchedule", 78).put("StudyTime", 0);
        ActivityController<HTMLReaderActivity> reader = Robolectric.buildActivity(HTMLReaderActivity.class, article()).setup();
        HTMLReaderActivity a = reader.get();
        await("the credit bar", () -> a.findViewById(R.id.pointsystem_layout).getVisibility() == View.VISIBLE);
        // the 6-second preview, then two minutes of reading: 98%
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await("the progress", () -> a.findViewById(R.id.progresslayout).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        await("the learned button", () -> a.findViewById(R.id.studyover).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.studyover).performClick();
        await("the comment-for-credit button", () -> a.findViewById(R.id.commentgetscore).getVisibility() == View.VISIBLE);
        assertEquals(100, r.path("StudySchedule").asDouble(), 0);
        reader.pause().stop().destroy();
        // the reading test starts from no record
        ObjectNode done = r;
        await("the study time on the server", () -> done.path("StudyTime").asInt() > 0);
        PlayTestSupport.server.list("course", "history").remove(indexOf(done));
        PointSystemStudyTrackHelper.getHelper().stop();
    }

    private static int indexOf(ObjectNode r) {
        ArrayNode history = PlayTestSupport.server.list("course", "history");
        for (int i = 0; i < history.size(); i++) if (history.get(i) == r) return i;
        return -1;
    }

    @Test
    public void aCommentAfterFinishingIsSentForCredit() {
        Intent intent = new Intent(App.getInstance(), CommentDialog.class);
        intent.putExtra("IsCommented", false);
        intent.putExtra("knowledgeID", ARTICLE);
        intent.putExtra("viewUrl", knowledge(ARTICLE).path("ViewUrl").asText());
        intent.putExtra("fileType", PointSystemStudyTrackHelper.FileType.ARTICLE.getValue());
        CommentDialog dialog = Robolectric.buildActivity(CommentDialog.class, intent).setup().get();
        ((android.widget.RatingBar) dialog.findViewById(R.id.comment_ratingBar)).setRating(4);
        ((android.widget.EditText) dialog.findViewById(R.id.comment_content)).setText("条理清楚，很实用");
        dialog.findViewById(R.id.commitbutton).performClick();
        await("the comment on the server", () -> record(ARTICLE) != null && record(ARTICLE).path("Commented").asBoolean());
        assertEquals("条理清楚，很实用", record(ARTICLE).path("CommentContent").asText());
        await("the thanks", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("感谢您提供的评价"));
    }
}
