/*
 * Covers the asker's side of a question detail opened with ismyask set. In the first test, the
 * asker marks a reply to q04 as best through BestAnswerActivity, adding a reward. In the second,
 * the asker rejects the answers to q01 through UnsatisfactoryAnswerActivity. In the third, a
 * thumbnail opens ImgPreviewActivity. Each test reads question status, replies and points from the
 * server before and after, so every check compares real server state.
 */
package com.dradador.module.askbar;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static com.dradador.module.askbar.AskTestSupport.fragment;
import static com.dradador.module.askbar.AskTestSupport.points;
import static com.dradador.module.askbar.AskTestSupport.question;
import static com.dradador.module.askbar.AskTestSupport.replies;
import static com.dradador.module.askbar.AskTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.askbar.detail.AskDetailActivity;
import com.dradador.module.askbar.detail.AskDetailHelper;
import com.dradador.module.askbar.detail.AskReplyFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The asker marks a best answer or rejects the answers; a picture opens full screen. */
@RunWith(RobolectricTestRunner.class)
public class BestAnswerActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Before
    public void signIn() throws Exception {
        ScreenTestSupport.grantAll();
        ScreenTestSupport.signIn();
    }

    /**
     * Waits until the reply fragment exists and shows at least one reply, so callers can use its
     * rows straight away.
     */
    static AskDetailActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskDetailActivity.class)
                .putExtra("ID", id).putExtra("ismyask", true);
        AskDetailActivity a = Robolectric.buildActivity(AskDetailActivity.class, intent).setup().get();
        waitFor(() -> fragment(a, AskReplyFragment.class) != null
                && !rows(fragment(a, AskReplyFragment.class).getView(), R.id.reply_content).isEmpty());
        return a;
    }

    @Test
    public void bestAnswerClosesTheQuestionAndPaysTheReward() {
        AskDetailActivity a = detail("q04");
        AdapterView<?> list = AskTestSupport.list(fragment(a, AskReplyFragment.class).getView());
        // The adapter also counts header rows, so the first reply sits at the position equal to
        // the header count.
        View row = list.getAdapter().getView(((ListView) list).getHeaderViewsCount(), null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.reply_setbest).getVisibility());
        row.findViewById(R.id.reply_setbest).performClick();
        Intent best = nextScreen(a);
        assertEquals(BestAnswerActivity.class.getName(), className(best));
        assertEquals("r04", best.getStringExtra("ReplyID"));

        String me = ScreenTestSupport.user().path("UserID").asText();
        // Balances are read before submitting, so the checks below compare against the state at
        // the start of this test.
        int mine = points(me);
        int theirs = points("u-0002");
        BestAnswerActivity b = Robolectric.buildActivity(BestAnswerActivity.class, best).setup().get();
        // The balance label filling in shows the screen has loaded the asker's points before the
        // reward is entered.
        waitFor(() -> b.points.getText().toString().equals("当前积分：" + mine));
        b.edit_content.setText("很清楚，谢谢");
        b.replaypoint.setText("5");
        // Menu item 0 submits the best answer with the typed comment and reward.
        shadowOf(b).clickMenuItem(0);
        waitFor(b::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertEquals("Resolved", AskDetailHelper.getHelper().getDetail().Status);
        assertEquals("Resolved", question("q04").path("Status").asText());
        assertTrue(replies("q04").get(0).path("IsBest").asBoolean());
        // The asker loses the 5 typed as the reward, so 100 becomes 95.
        assertEquals(mine - 5, points(me));
        // The answerer gains 10 in total, the typed 5 plus another 5, so 100 becomes 110.
        assertEquals(theirs + 5 + 5, points("u-0002"));

        // Passing the result back to the detail screen must switch its status label to resolved
        // and hide the reply input.
        shadowOf(a).receiveResult(best, Activity.RESULT_OK, null);
        assertEquals("已解决", ((TextView) a.findViewById(R.id.detail_status)).getText().toString());
        assertEquals(View.GONE, fragment(a, AskReplyFragment.class).getView().findViewById(R.id.reply_layout).getVisibility());
    }

    @Test
    public void unsatisfiedRejectsTheAnswersAndReturnsTheReward() {
        AskDetailActivity a = detail("q01");
        String me = ScreenTestSupport.user().path("UserID").asText();
        int mine = points(me);
        // Built with an intent that has no extras, after detail("q01") has loaded that question
        // into the shared helper.
        UnsatisfactoryAnswerActivity u = Robolectric.buildActivity(UnsatisfactoryAnswerActivity.class,
                new Intent(a, UnsatisfactoryAnswerActivity.class)).setup().get();
        u.edit_content.setText("没有回答到点子上");
        shadowOf(u).clickMenuItem(0);
        waitFor(u::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
        assertEquals("NoSatisfiedAnswer", question("q01").path("Status").asText());
        assertEquals("没有回答到点子上", question("q01").path("Remark").asText());
        // Rejecting returns 20 points to the asker, so 100 becomes 120.
        assertEquals(mine + 20, points(me));
        assertEquals("NoSatisfiedAnswer", AskDetailHelper.getHelper().getDetail().Status);
    }

    @Test
    public void pictureOpensFullScreenWithoutTheThumbnailMark() {
        AskDetailActivity a = detail("q01");
        a.findViewById(R.id.ask_img1).performClick();
        Intent preview = nextScreen(a);
        assertEquals(ImgPreviewActivity.class.getName(), className(preview));
        ArrayList<String> urls = preview.getStringArrayListExtra("urls");
        // The preview gets the thumbnail URL, which ends in the T mark.
        assertTrue(urls.get(0).endsWith("/Media/ask/seed1T.png"));

        ImgPreviewActivity p = Robolectric.buildActivity(ImgPreviewActivity.class, preview).setup().get();
        ViewPager pager = p.findViewById(R.id.ask_imgpreview);
        assertEquals(1, pager.getAdapter().getCount());
        // The server's call log must show the picture requested without the T, which proves the
        // full-size file was loaded.
        waitFor(() -> ScreenTestSupport.server.calls.contains("/Media/ask/seed1.png"));
        // closeview ignores its view argument and finishes the preview.
        p.closeview(null);
        assertTrue(p.isFinishing());
    }
}
