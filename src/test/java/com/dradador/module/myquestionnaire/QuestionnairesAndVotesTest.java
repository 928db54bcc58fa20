/*
 * Robolectric tests that the questionnaire and vote lists open their detail pages with the right
 * server address. Each test builds a list activity, waits for its item titles, taps one and takes
 * the next started Intent. Where the detail screen is built too, the test reads the URL its
 * WebView loaded through loadedUrl. The server starts once per class, and permissions and sign-in
 * run before every test.
 */
package com.dradador.module.myquestionnaire;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.common.CoursesTestSupport.tapText;
import static com.dradador.module.common.CoursesTestSupport.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dradador.elearning.zte.R;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.vote.MyVoteActivity;
import com.dradador.module.vote.VoteDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Questionnaires and votes open their pages. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnairesAndVotesTest {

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
     * Polls until the page's WebView exists and has loaded something, then returns that last URL.
     * The one-element array lets the lambda hand the value out, since a captured local must be
     * effectively final.
     */
    static String loadedUrl(android.app.Activity page) {
        String[] url = new String[1];
        ScreenTestSupport.waitFor(() -> {
            WebView web = page.findViewById(com.dradador.R.id.webview);
            // The view may not be inflated yet, so a null WebView counts as not loaded rather than
            // failing.
            url[0] = web == null ? null : shadowOf(web).getLastLoadedUrl();
            return url[0] != null;
        });
        return url[0];
    }

    @Test
    public void questionnaireOpensToFillInAndAnsweredOneToView() {
        MyQuestionnaireActivity a = Robolectric.buildActivity(MyQuestionnaireActivity.class).setup().get();
        waitForTexts(a, "培训满意度调查", "食堂满意度调查");
        tapText(a.getWindow().getDecorView(), "培训满意度调查");
        Intent fill = nextScreen(a);
        assertEquals(MyQuerstionnaireDetailUI.class.getName(), className(fill));
        // The URL is passed as the assertion message so that a failure shows the actual value.
        assertTrue(fill.getStringExtra("url"), fill.getStringExtra("url").contains("/wjdc/wjfillinphone.htm&ID=q1&OP=Edit"));
        String url = loadedUrl(Robolectric.buildActivity(MyQuerstionnaireDetailUI.class, fill).setup().get());
        // The page must load from the server's base address and still carry the questionnaire ID.
        assertTrue(url, url.startsWith(ScreenTestSupport.server.base()) && url.contains("ID=q1"));

        // The same list activity is reused, so the Intent from the second tap is the next one
        // queued after the first was taken.
        tapText(a.getWindow().getDecorView(), "食堂满意度调查");
        Intent view = nextScreen(a);
        assertTrue(view.getStringExtra("url"), view.getStringExtra("url").contains("ID=q2") && view.getStringExtra("url").contains("OP=View"));
    }

    @Test
    public void voteOpensItsPage() {
        MyVoteActivity a = Robolectric.buildActivity(MyVoteActivity.class).setup().get();
        waitForTexts(a, "年度优秀讲师评选", "团建地点投票");
        tapText(a.getWindow().getDecorView(), "年度优秀讲师评选");
        Intent open = nextScreen(a);
        assertEquals(VoteDetailActivity.class.getName(), className(open));
        String url = loadedUrl(Robolectric.buildActivity(VoteDetailActivity.class, open).setup().get());
        assertTrue(url, url.contains("voteviewpad.htm?ID=v1"));
    }
}
