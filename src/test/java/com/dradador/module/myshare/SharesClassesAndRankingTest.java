/*
 * Robolectric tests for the shares list, the classes list with its detail page, and the weekly
 * ranking. Each test opens a screen, waits until the expected texts appear and checks their order
 * or the Intent that a tap starts. title() gives the text expected for a course ID. The class
 * detail test also drives the WebView client directly to check where links go, then recreates the
 * activity to check that the page loads again.
 */
package com.dradador.module.myshare;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.common.CoursesTestSupport.before;
import static com.dradador.module.common.CoursesTestSupport.tapText;
import static com.dradador.module.common.CoursesTestSupport.title;
import static com.dradador.module.common.CoursesTestSupport.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dradador.module.ScreenTestSupport;
import com.dradador.module.daren.PhilosopherActivity;
import com.dradador.module.myclass.MyClassActivity;
import com.dradador.module.myclass.MyClassDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Shares, classes and the weekly ranking when opened. */
@RunWith(RobolectricTestRunner.class)
public class SharesClassesAndRankingTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Before
    public void signIn() throws Exception {
        ScreenTestSupport.grantAll();
        ScreenTestSupport.signIn();
    }

    @Test
    public void sharesShowMineWithStatusAndColleaguesApprovedOnes() {
        String shown = waitForTexts(Robolectric.buildActivity(ShareActivity.class).setup().get(),
                title("kng-course-0007"), "待审核", title("kng-course-0008"), title("kng-course-0001"), title("kng-course-0009"));
        // The order check covers only these two titles; the other titles and the status text only
        // need to be present.
        assertTrue(before(shown, title("kng-course-0008"), title("kng-course-0007")));
    }

    @Test
    public void classesListByStatusAndOpenTheirDetail() {
        MyClassActivity a = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        String shown = waitForTexts(a, "第12期新员工培训班", "项目经理认证班");
        // The earlier class must not be listed at all, so the screen leaves out some of the
        // classes the server holds.
        assertFalse(shown.contains("第11期新员工培训班"));
        tapText(a.getWindow().getDecorView(), "第12期新员工培训班");
        Intent open = nextScreen(a);
        assertEquals(MyClassDetailActivity.class.getName(), className(open));
        assertTrue(open.getStringExtra("teacher").contains("classviewdetailsteacher.htm&ID=cl1"));

        // A link to another site opens in the browser, one on the server opens in the page, and a recreated detail still loads its page.
        ActivityController<MyClassDetailActivity> detail = Robolectric.buildActivity(MyClassDetailActivity.class, open).setup();
        // The WebView is awaited because the detail activity may add it after setup returns.
        ScreenTestSupport.waitFor(() -> detail.get().findViewById(com.dradador.R.id.webview) != null);
        WebView web = detail.get().findViewById(com.dradador.R.id.webview);
        // Calling shouldOverrideUrlLoading directly skips real navigation. For an outside host,
        // the client must start an Intent that carries the URL as its data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x");
        assertEquals("http://other.example/x", shadowOf(detail.get()).getNextStartedActivity().getDataString());
        String own = ScreenTestSupport.server.base() + "/apps/class/classviewdetailsphone.htm";
        // A URL under the server's base must instead be loaded in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        // After recreate the controller holds a new activity instance, so the WebView is looked up
        // again rather than reusing web.
        detail.recreate();
        ScreenTestSupport.waitFor(() -> detail.get().findViewById(com.dradador.R.id.webview) != null);
        WebView again = detail.get().findViewById(com.dradador.R.id.webview);
        // The new instance must load the class page with the class ID from the original Intent,
        // not the URL that the old instance loaded last.
        assertTrue(shadowOf(again).getLastLoadedUrl(), shadowOf(again).getLastLoadedUrl().contains("classviewdetailsphone.htm&ID=cl1"));
    }

    @Test
    public void rankingCountsTheWeeksApprovedShares() {
        String shown = waitForTexts(Robolectric.buildActivity(PhilosopherActivity.class).setup().get(),
                "王芳", "本周分享 2 个", "李强", "本周分享 1 个");
        // Ranking order follows the weekly counts, so the person with two shares is above the one
        // with one.
        assertTrue(before(shown, "王芳", "李强"));
    }
}
