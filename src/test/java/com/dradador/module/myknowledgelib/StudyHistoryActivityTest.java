/*
 * Opens StudyHistoryActivity after granting permissions and signing in. It waits until three
 * course titles and a 60% progress text show, then checks their order in the collected text.
 * before compares positions within the shown string, giving the order 0001, then 0002, then 0006.
 */
package com.dradador.module.myknowledgelib;

import static com.dradador.module.common.CoursesTestSupport.before;
import static com.dradador.module.common.CoursesTestSupport.title;
import static com.dradador.module.common.CoursesTestSupport.waitForTexts;
import static org.junit.Assert.assertTrue;

import com.dradador.module.ScreenTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The study history, latest first. */
@RunWith(RobolectricTestRunner.class)
public class StudyHistoryActivityTest {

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
    public void historyListsStudiedCoursesLatestFirst() {
        // waitForTexts returns the screen's text once all the given strings appear, and the order
        // checks reuse that text.
        String shown = waitForTexts(Robolectric.buildActivity(StudyHistoryActivity.class).setup().get(),
                title("kng-course-0001"), title("kng-course-0002"), title("kng-course-0006"), "60%");
        // Two pairwise checks together give the full order: 0001 before 0002 before 0006.
        assertTrue(before(shown, title("kng-course-0001"), title("kng-course-0002")));
        assertTrue(before(shown, title("kng-course-0002"), title("kng-course-0006")));
    }
}
