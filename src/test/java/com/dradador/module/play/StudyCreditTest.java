/*
 * Drives the HTML reader against the shared server and checks the study-credit path from start to
 * finish. setUp signs in, requests the global score config and waits until credit is enabled. Each
 * test then opens the reader on one seeded article and advances the main looper's clock to
 * simulate reading time. It checks the credit bar text, and then either the server's history
 * record or the local study-hour store. The tests share the server's history list and the
 * process-wide track helper, so each test stops the helper at its end, and the comment test
 * removes the history node it edited.
 */
package com.dradador.module.play;

import static com.dradador.module.play.PlayTestSupport.await;
import static com.dradador.module.play.PlayTestSupport.knowledge;
import static com.dradador.module.play.PlayTestSupport.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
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
import com.dradador.module.play.studyprocess.daoimpl.StudyHourDaoImpl;
import com.dradador.module.play.studyprocess.pointsystem.request.GetGlobalScoreConfigRequest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Study time and progress are counted while reading, reach the server and show in the credit bar; comment for credit. */
@RunWith(RobolectricTestRunner.class)
public class StudyCreditTest {

    /**
     * Seeded knowledge ID used by every test; its Content and ViewUrl are read from the server's
     * knowledge list each time the intent is built.
     */
    private static final String ARTICLE = "kng-article-0001";

    @BeforeClass
    public static void server() throws Exception {
        PlayTestSupport.startServer();
    }

    @Before
    public void setUp() {
        PlayTestSupport.signIn();
        // The request is given a handler on the main looper, and await idles that looper, so the
        // config reply is handled inside the wait.
        new GetGlobalScoreConfigRequest(new Handler(Looper.getMainLooper())).start();
        // The credit bar only shows once this flag is on, so each test waits for it before opening
        // the article.
        await("the score config", () -> GlobaPointSystemConfig.getInstance().IsEnabledCredit);
    }

    /**
     * Builds the launch intent the reader reads: the article's HTML under content, its ID under
     * knowledgeID and its view URL under viewUrl.
     */
    private static Intent article() {
        Intent intent = new Intent(App.getInstance(), HTMLReaderActivity.class);
        intent.putExtra("content", knowledge(ARTICLE).path("Content").asText());
        intent.putExtra("knowledgeID", ARTICLE);
        intent.putExtra("viewUrl", knowledge(ARTICLE).path("ViewUrl").asText());
        return intent;
    }

    /**
     * Text of a TextView in the given activity; throws ClassCastException if the ID names another
     * kind of view.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void readingTimeAndProgressReachTheServerAndShowInTheCreditBar() {
        // setup() runs create, start and resume, so reading time starts counting from this point
        // on the looper's clock.
        ActivityController<HTMLReaderActivity> reader = Robolectric.buildActivity(HTMLReaderActivity.class, article()).setup();
        HTMLReaderActivity a = reader.get();
        await("the credit bar", () -> a.findViewById(R.id.pointsystem_layout).getVisibility() == View.VISIBLE);
        // Before any time is read, the points text already contains 2.0.
        assertTrue(text(a, R.id.studypoint).contains("2.0"));
        // the 6-second preview, then two minutes of reading
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After 10 simulated seconds, past the 6-second preview, the progress row must be visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.progresslayout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        // Worked check: 20% of the 2.0 shown earlier is 0.4, which is the value that must follow
        // the have_got prefix in the points text.
        assertEquals(App.getInstance().getString(R.string.progress) + ": 20.0%", text(a, R.id.studyprogress));
        assertTrue(text(a, R.id.studypoint).startsWith(App.getInstance().getString(R.string.have_got) + "0.4"));

        // Tearing down the reader is what triggers the report of the time read, so the server
        // record is only polled after destroy.
        reader.pause().stop().destroy();
        // leaving reports the time read, rounded up to the next whole minute
        await("the study time on the server", () -> record(ARTICLE) != null && record(ARTICLE).path("StudyTime").asInt() >= 120);
        // The >= checks allow for another test in this class having already raised the shared
        // record above these values.
        assertTrue(record(ARTICLE).path("StudySchedule").asDouble() >= 20);
        // The track helper is process-wide; stopping it keeps this session from being resumed by
        // the next test.
        PointSystemStudyTrackHelper.getHelper().stop();
    }

    @Test
    public void offlineTheTimeReadIsKeptOnce() {
        // Baseline from the server's StudyTime, truncated to whole minutes by the integer divide
        // and multiply, e.g. 185 becomes 180; with no record the baseline is 0.
        int start = record(ARTICLE) == null ? 0 : record(ARTICLE).path("StudyTime").asInt() / 60 * 60;
        ActivityController<HTMLReaderActivity> reader = Robolectric.buildActivity(HTMLReaderActivity.class, article()).setup();
        HTMLReaderActivity a = reader.get();
        await("the credit bar", () -> a.findViewById(R.id.pointsystem_layout).getVisibility() == View.VISIBLE);
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the report made on leaving cannot reach the server and must be
        // stored locally.
        shadowOf(cm).setActiveNetworkInfo(null);
        // 92 seconds falls within the second minute of reading, so the expected stored value is
        // the baseline plus 120.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(92));
        reader.pause().stop().destroy();
        // kept to be sent later: the time studied, rounded up to the next whole minute
        assertEquals(String.valueOf(start + 120), new StudyHourDaoImpl(App.getInstance()).getStudyHourwithKnowledgeid(ARTICLE));
        PointSystemStudyTrackHelper.getHelper().stop();
    }

    @Test
    public void aCommentAfterFinishingIsSentForCredit() {
        // progress an earlier session reported on closing, just short of the rate that offers 已学完
        JsonNode had = record(ARTICLE);
        // Reuses the server's record if there is one, otherwise appends one with UserID u-0001.
        // Either way r is the node held in the server's list, and the check that it reaches 100
        // relies on the server updating this same object.
        ObjectNode r = had != null ? (ObjectNode) had
                : PlayTestSupport.server.list("course", "history").addObject().put("UserID", "u-0001").put("KnowledgeID", ARTICLE);
        // Sets a known start point for this session: 78% progress and no seconds read yet.
        r.put("StudySchedule", 78).put("StudyTime", 0);
        ActivityController<HTMLReaderActivity> reader = Robolectric.buildActivity(HTMLReaderActivity.class, article()).setup();
        HTMLReaderActivity a = reader.get();
        await("the credit bar", () -> a.findViewById(R.id.pointsystem_layout).getVisibility() == View.VISIBLE);
        // the 6-second preview, then two minutes of reading in this session: 98%
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Only after the progress row appears are the 125 seconds of reading advanced.
        await("the progress", () -> a.findViewById(R.id.progresslayout).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        await("已学完", () -> a.findViewById(R.id.studyover).getVisibility() == View.VISIBLE);
        // Tapping 已学完 must set the server record to 100 and show the comment-for-credit button
        // enabled.
        a.findViewById(R.id.studyover).performClick();
        await("立即评论获学分", () -> a.findViewById(R.id.commentgetscore).getVisibility() == View.VISIBLE);
        assertTrue(a.findViewById(R.id.commentgetscore).isEnabled());
        // the server records the item as complete
        assertEquals(100, r.path("StudySchedule").asDouble(), 0);
        // outside a study plan no "next lesson" prompt
        assertNull(ShadowDialog.getLatestDialog());
        // The button starts CommentDialog as a new activity; Robolectric only records that intent,
        // so the dialog is built from it by hand below.
        a.findViewById(R.id.commentgetscore).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentDialog.class.getName(), intent.getComponent().getClassName());
        reader.pause().stop().destroy();
        PointSystemStudyTrackHelper.getHelper().stop();
        CommentDialog dialog = Robolectric.buildActivity(CommentDialog.class, intent).setup().get();
        ((android.widget.RatingBar) dialog.findViewById(R.id.comment_ratingBar)).setRating(4);
        ((android.widget.EditText) dialog.findViewById(R.id.comment_content)).setText("条理清楚，很实用");
        // Submitting sends the rating and text. The server record must then gain Commented and
        // CommentContent, and a thanks toast must appear.
        dialog.findViewById(R.id.commitbutton).performClick();
        await("the comment on the server", () -> record(ARTICLE) != null && record(ARTICLE).path("Commented").asBoolean());
        assertEquals("条理清楚，很实用", record(ARTICLE).path("CommentContent").asText());
        await("the thanks", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("感谢您提供的评价"));
        // Removes r from the shared history by identity (==), so later tests do not see this
        // forced 100% record.
        for (java.util.Iterator<JsonNode> it = PlayTestSupport.server.list("course", "history").elements(); it.hasNext(); ) {
            if (it.next() == r) it.remove();
        }
    }
}
