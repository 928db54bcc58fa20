/*
 * Checks MyExamActivity against the test server. The first page lists three exams but not the
 * self-test, which appears on the page at index 2. Tapping the PC-only exam shows the exam_nopass
 * toast instead of opening anything. Tapping the phone exam starts MyExamDetailActivity with
 * ExamArrangeID ea-e1, and the test then confirms its WebView loads the phone preview page from
 * the server's base address.
 */
package com.dradador.module.exam;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.common.CoursesTestSupport.tapText;
import static com.dradador.module.common.CoursesTestSupport.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dradador.elearning.zte.R;
import com.dradador.module.ScreenTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My exams by status, and the exam page an exam opens. */
@RunWith(RobolectricTestRunner.class)
public class MyExamActivityTest {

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
    public void examsListByStatusAndAPhoneExamOpensItsPage() {
        MyExamActivity a = Robolectric.buildActivity(MyExamActivity.class).setup().get();
        String shown = waitForTexts(a, "5G基础知识考试", "产品知识笔试（仅电脑）", "入职培训结业考试");
        // The self-test belongs to a different page, so it must be absent from the first.
        assertFalse(shown.contains("沟通能力自测"));
        a.getSwipeViewPager().setCurrentItem(2);
        waitForTexts(a, "沟通能力自测");

        tapText(a.getWindow().getDecorView(), "产品知识笔试（仅电脑）");
        // The PC-only exam opens no screen; the toast is the only result.
        assertEquals(a.getString(R.string.exam_nopass), ShadowToast.getTextOfLatestToast());
        tapText(a.getWindow().getDecorView(), "5G基础知识考试");
        Intent open = nextScreen(a);
        assertEquals(MyExamDetailActivity.class.getName(), className(open));
        assertEquals("ea-e1", open.getStringExtra("ExamArrangeID"));

        // The detail screen is built from the very intent the list started, so its extras are the
        // ones the list produced.
        MyExamDetailActivity page = Robolectric.buildActivity(MyExamDetailActivity.class, open).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.exam_webview)).getLastLoadedUrl();
        // The URL is passed as the assertion message, so a failure shows what was actually loaded.
        assertTrue(url, url.contains("/ote/exam/exampreviewphone.htm&ExamArrangeID=ea-e1"));
        assertTrue(url, url.startsWith(ScreenTestSupport.server.base()));
    }
}
