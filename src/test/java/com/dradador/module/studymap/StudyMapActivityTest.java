/*
 * Checks the study map against the shared server after granting permissions and signing in. The
 * map must show the seeded positions and progress, place its first marker, and open a position's
 * detail with that position's courses. A second test destroys both screens and then fires their
 * fragments' requests, which must be answered without a crash.
 */
package com.dradador.module.studymap;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.callsSince;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static com.dradador.module.common.CoursesTestSupport.fragment;
import static com.dradador.module.common.CoursesTestSupport.tapText;
import static com.dradador.module.common.CoursesTestSupport.title;
import static com.dradador.module.common.CoursesTestSupport.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dradador.elearning.zte.R;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.studymap.detail.PositionDetailActivity;
import com.dradador.module.studymap.detail.PositionIntroduceFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The study map of the user's positions, and one position's courses and summary. */
@RunWith(RobolectricTestRunner.class)
public class StudyMapActivityTest {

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
    public void mapShowsPositionsAndOpensAPositionsCoursesAndSummary() {
        StudyMapActivity map = Robolectric.buildActivity(StudyMapActivity.class).setup().get();
        waitForTexts(map, "客户经理", "解决方案专家", "当前完成20%");
        // the first column's marker is centred a quarter of the way across its page
        View circle = map.findViewById(R.id.item_position_iv);
        View marker = (View) circle.getParent();
        int left = ((ViewGroup.MarginLayoutParams) marker.getLayoutParams()).leftMargin;
        // Worked check: for a page 400 wide, the marker's centre (left margin plus half the
        // circle's width) must be 100, within 1 pixel.
        assertEquals(((View) marker.getParent()).getWidth() / 4, left + circle.getWidth() / 2, 1);
        tapText(map.getWindow().getDecorView(), "客户经理");
        Intent open = nextScreen(map);
        assertEquals(PositionDetailActivity.class.getName(), className(open));
        // Tapping 客户经理 must open its detail with positionID pos1.
        assertEquals("pos1", open.getStringExtra("positionID"));

        PositionDetailActivity position = Robolectric.buildActivity(PositionDetailActivity.class, open).setup().get();
        String shown = waitForTexts(position, title("kng-course-0002"), title("kng-course-0006"), "65%");
        // The position's course list includes kng-course-0002 and 0006, but not 0001.
        assertFalse(shown.contains(title("kng-course-0001")));
    }

    @Test
    public void aReplyAfterTheMapOrAPositionClosedIsNoCrash() {
        ActivityController<StudyMapActivity> map = Robolectric.buildActivity(StudyMapActivity.class).setup();
        Intent open = new Intent().putExtra("positionID", "pos1");
        ActivityController<PositionDetailActivity> position = Robolectric.buildActivity(PositionDetailActivity.class, open).setup();
        // The fragments are taken while their screens are alive; their requests are sent only
        // after both hosts are destroyed.
        StudyMapFragment positions = fragment(map.get(), StudyMapFragment.class);
        PositionIntroduceFragment summary = fragment(position.get(), PositionIntroduceFragment.class);
        map.destroy();
        position.destroy();
        // Records the server's call count so that only calls made after this point are checked.
        int calls = ScreenTestSupport.server.calls.size();
        positions.sendRequest();
        summary.sendRequest();
        // The wait ends only once both calls have reached the server and at least 1.5 seconds have
        // passed. That leaves time for the replies to be handled by the destroyed screens, and an
        // exception while handling them fails the test.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> callsSince(calls).contains("GetPositionStudyInfo") && callsSince(calls).contains("GetMyPositions")
                && System.currentTimeMillis() > end);
    }
}
