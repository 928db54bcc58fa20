/*
 * Drives the comment flow against the local test server. It writes a scored comment through
 * CommentActivity, checks that the course data records it, sees it on the course's evaluation tab,
 * replies to it through ReplyActivity, and finally opens MoreReplyCommentUI. The server is started
 * once for the class, and every test grants permissions and signs in first. Each step depends on
 * what earlier steps left behind: the reply needs the stored comment's ID, and the last screen
 * needs that reply.
 */
package com.dradador.module.common.publishcomment;

import static com.dradador.module.ScreenTestSupport.waitFor;
import static com.dradador.module.common.CoursesTestSupport.course;
import static com.dradador.module.common.CoursesTestSupport.fragment;
import static com.dradador.module.common.CoursesTestSupport.title;
import static com.dradador.module.common.CoursesTestSupport.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.RatingBar;

import com.dradador.elearning.zte.R;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.common.MoreReplyCommentUI;
import com.dradador.module.common.knowledgedetail.KnowledgeInfoActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Writing a comment with scores, replying to it, and seeing both. */
@RunWith(RobolectricTestRunner.class)
public class CommentAndReplyTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once, before any test in the class, so every test and screen in it talks to the
        // same server.
        ScreenTestSupport.startServer();
    }

    @Before
    public void signIn() throws Exception {
        // Permissions are granted before signing in, and this repeats before each test.
        ScreenTestSupport.grantAll();
        ScreenTestSupport.signIn();
    }

    /**
     * Scans the comments under course() and returns the first whose MasterID equals knowledgeId
     * and whose UserID is the signed-in user's, or null if none matches. path() on an absent field
     * gives a missing node whose asText() is empty, so a comment lacking either field simply fails
     * to match. knowledgeId must not be null.
     */
    static JsonNode myComment(String knowledgeId) {
        String me = ScreenTestSupport.user().path("UserID").asText();
        for (JsonNode c : course().path("comments")) {
            if (knowledgeId.equals(c.path("MasterID").asText()) && me.equals(c.path("UserID").asText())) return c;
        }
        return null;
    }

    @Test
    public void aNewCommentAndItsReplyShowOnTheCourse() {
        Intent write = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("knowledgeID", "kng-course-0006").putExtra("viewUrl", "/kng/view/kng-course-0006.htm").putExtra("SourceType", 0);
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
        CommentFragment form = fragment(comment, CommentFragment.class);
        // The form is only filled in once the server has recorded a call ending in GetCommentInfo.
        // The calls list is streamed while its monitor is held.
        waitFor(() -> {
            synchronized (ScreenTestSupport.server.calls) {
                return ScreenTestSupport.server.calls.stream().anyMatch(c -> c.endsWith("GetCommentInfo"));
            }
        });
        ((RatingBar) comment.findViewById(R.id.comment_class_ratingBar)).setRating(4);
        ((RatingBar) comment.findViewById(R.id.comment_class_ratingBar_2)).setRating(5);
        ((RatingBar) comment.findViewById(R.id.comment_class_ratingBar_3)).setRating(3);
        ((EditText) comment.findViewById(R.id.comment_class_reply_content)).setText("礼仪细节讲得很到位，受益匪浅");
        // No comment exists beforehand, so the one found after submitting can only come from this
        // submission.
        assertNull(myComment("kng-course-0006"));
        // The form's option handler gets a menu item with id 0, which this test uses as its submit
        // action.
        form.onOptionsItemSelected(new RoboMenuItem(0));
        waitFor(() -> myComment("kng-course-0006") != null);
        // Waits for both the stored comment and the closing screen, because the record can appear
        // before the activity finishes.
        waitFor(comment::isFinishing);
        // The expected score is the sum of the three ratings: 4 + 5 + 3 = 12.
        assertEquals(12, myComment("kng-course-0006").path("CommentScore").asInt());

        // The course's evaluation tab lists it.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), KnowledgeInfoActivity.class)
                .putExtra("name", title("kng-course-0006")).putExtra("id", "kng-course-0006").putExtra("viewUrl", "/kng/view/kng-course-0006.htm")
                .putExtra("KnowledgeType", 1).putExtra("FileType", 9);
        KnowledgeInfoActivity info = Robolectric.buildActivity(KnowledgeInfoActivity.class, detail).setup().get();
        ((ViewPager) info.findViewById(com.dradador.R.id.viewpager)).setCurrentItem(1);
        waitForTexts(info, "礼仪细节讲得很到位，受益匪浅");

        // A reply to it, then every reply of the comment.
        Intent reply = new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class)
                .putExtra("commentID", myComment("kng-course-0006").path("ID").asText()).putExtra("position", 0)
                .putExtra("ID", "kng-course-0006").putExtra("type", 0).putExtra("index", 1);
        ReplyActivity r = Robolectric.buildActivity(ReplyActivity.class, reply).setup().get();
        ((EditText) r.findViewById(R.id.comment_class_reply_content)).setText("谢谢分享");
        fragment(r, ReplyFragment.class).onOptionsItemSelected(new RoboMenuItem(0));
        waitFor(r::isFinishing);
        // A successful reply shows this toast and closes the screen, so the toast is read only
        // after finishing.
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The new reply is expected at index 0 of the comment's Replies array.
        assertEquals("谢谢分享", myComment("kng-course-0006").path("Replies").path(0).path("ReplyContent").asText());

        Intent more = new Intent(RuntimeEnvironment.getApplication(), MoreReplyCommentUI.class)
                .putExtra("position", 0).putExtra("ID", "kng-course-0006").putExtra("type", 0).putExtra("index", 1);
        // The more-replies screen must show the reply and, with it, the original comment text.
        String shown = waitForTexts(Robolectric.buildActivity(MoreReplyCommentUI.class, more).setup().get(), "谢谢分享");
        assertTrue(shown.contains("礼仪细节讲得很到位，受益匪浅"));
    }
}
