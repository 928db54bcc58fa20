/*
 * Robolectric checks that the credits screen shows its header figures and the earned-credit
 * history with the newest entry first. The server starts once for the class, and each test grants
 * permissions and signs in first. The test loads the profile into the shared UserProfile instance
 * before the screen is built, then waits for the expected texts.
 */
package com.dradador.module.mypoint;

import static com.dradador.module.common.CoursesTestSupport.before;
import static com.dradador.module.common.CoursesTestSupport.waitForTexts;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.dradador.module.ScreenTestSupport;
import com.dradador.module.account.domain.UserProfile;
import com.dradador.module.account.request.GetUserProfile;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My credits, the header and the history of earned credits. */
@RunWith(RobolectricTestRunner.class)
public class MyPointHistorysActivityTest {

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
    public void creditsShowTheHistoryNewestFirst() {
        // Clearing the shared profile first makes the wait below pass only once this request has
        // filled in a fresh ID, not one left over from an earlier test.
        UserProfile.set(null);
        new GetUserProfile(new Handler(Looper.getMainLooper())).start(); // as the home tab asks for it
        ScreenTestSupport.waitFor(() -> UserProfile.getInstance().ID != null);
        String shown = waitForTexts(Robolectric.buildActivity(MyPointHistorysActivity.class).setup().get(),
                "大学生", "6.5", "36.5", "本月学分", "入职培训结业考试", "2.5", "高效沟通的七个习惯");
        // The two before checks chain into a full order of three entries: the first is above the
        // second, and the second is above the third.
        assertTrue(before(shown, "入职培训结业考试", "5G网络架构入门"));
        assertTrue(before(shown, "5G网络架构入门", "高效沟通的七个习惯"));
    }
}
