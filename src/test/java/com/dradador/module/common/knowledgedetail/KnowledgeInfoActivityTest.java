/*
 * Drives the course detail activity with intents built by `detail` from the course seed. It checks
 * each tab's title and contents, favouring, queuing downloads, and that one page never shows
 * another course's data. Lifecycle moves such as pause/resume, stop/restart, `recreate` and
 * `destroy` reproduce leaving and coming back. `KnowledgeInfoProvider` holds the info loaded last,
 * and the server's call log shows which requests a return made.
 */
package com.dradador.module.common.knowledgedetail;

import static com.dradador.module.ScreenTestSupport.callsSince;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static com.dradador.module.common.CoursesTestSupport.course;
import static com.dradador.module.common.CoursesTestSupport.fragment;
import static com.dradador.module.common.CoursesTestSupport.rowOf;
import static com.dradador.module.common.CoursesTestSupport.tapText;
import static com.dradador.module.common.CoursesTestSupport.title;
import static com.dradador.module.common.CoursesTestSupport.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.common.KnowledgeInfoProvider;
import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A course's detail page, each of its tabs, favourite and download. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeInfoActivityTest {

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
     * The name comes from the seed's title for the id; `title` fails the test for an id not in the
     * seed.
     */
    static Intent detail(String id, int knowledgeType, int fileType) {
        return new Intent(RuntimeEnvironment.getApplication(), KnowledgeInfoActivity.class)
                .putExtra("name", title(id)).putExtra("id", id).putExtra("viewUrl", "/kng/view/" + id + ".htm")
                .putExtra("KnowledgeType", knowledgeType).putExtra("FileType", fileType).putExtra("SourceType", 3);
    }

    /**
     * Scans the server's course favourites for the id and reads fresh data on every call, so it
     * can be polled.
     */
    static boolean favourite(String id) {
        for (JsonNode f : course().path("favorites")) {
            if (id.equals(f.path("KnowledgeID").asText())) return true;
        }
        return false;
    }

    /** With the first tab scrolled out of view the page comes back; that tab asks for nothing and shows what it held. */
    static void comesBackWithoutReloadingTheFirstTab(ActivityController<KnowledgeInfoActivity> c, String call, String shown) {
        // Moving to tab 2 without animation leaves tab 0 two pages away, beyond the `ViewPager`'s
        // default of one page kept on each side.
        ViewPager pager = c.get().findViewById(com.dradador.R.id.viewpager);
        pager.setCurrentItem(2, false);
        // The provider's current object is held so that a reload can be seen by identity.
        KnowledgeInfo held = KnowledgeInfoProvider.getInstance().getknowledgeInfo();
        int asked = ScreenTestSupport.server.calls.size();
        c.pause().resume();
        // A different object in the provider shows the page fetched its info again on resume.
        waitFor(() -> KnowledgeInfoProvider.getInstance().getknowledgeInfo() != held);
        pager.setCurrentItem(0, false);
        waitForTexts(c.get(), shown);
        // Calls logged since `asked` must not include the first tab's request, such as
        // "GetPackageKnowledges"; the tab shows what it already held.
        assertFalse(callsSince(asked).contains(call));
    }

    @Test
    public void packageShowsLessonsIntroductionAndEvaluationAndIsFavoured() {
        ActivityController<KnowledgeInfoActivity> c = Robolectric.buildActivity(KnowledgeInfoActivity.class, detail("kng-course-0003", 6, 12)).setup();
        KnowledgeInfoActivity a = c.get();
        ViewPager pager = a.findViewById(com.dradador.R.id.viewpager);
        // A package has three tabs, and the first one lists its lessons.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(a.getString(R.string.Knowledge_list), pager.getAdapter().getPageTitle(0));
        // All three lessons and the package introduction must show before the test goes on.
        waitForTexts(a, title("kng-course-0001"), title("kng-course-0002"), title("kng-course-0006"), "新员工入职课程包的课程简介。");
        comesBackWithoutReloadingTheFirstTab(c, "GetPackageKnowledges", title("kng-course-0006"));
        pager.setCurrentItem(2);
        waitForTexts(a, "入职必学，推荐。");

        assertFalse(favourite("kng-course-0003"));
        // The favourite is confirmed on the server first, and the button is then disabled so it
        // cannot be tapped twice.
        a.findViewById(R.id.mystudy_detail_collect).performClick();
        waitFor(() -> favourite("kng-course-0003"));
        waitFor(() -> !a.findViewById(R.id.mystudy_detail_collect).isEnabled());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlayedLessonLeavesEachPageItsOwnCourse() {
        ActivityController<KnowledgeInfoActivity> c = Robolectric.buildActivity(KnowledgeInfoActivity.class, detail("kng-course-0003", 6, 12)).setup();
        KnowledgeInfoActivity a = c.get();
        ViewPager pager = a.findViewById(com.dradador.R.id.viewpager);
        waitForTexts(a, title("kng-course-0006"), "新员工入职课程包的课程简介。");
        // Tapping a lesson starts the player; `nextScreen` takes its intent so that the next check
        // sees the tap that follows.
        tapText(a.getWindow().getDecorView(), title("kng-course-0006"));
        nextScreen(a);
        // After the lesson is played, the page still shows the package's introduction and not the
        // lesson's.
        assertFalse(waitForTexts(a, "新员工入职课程包的课程简介。").contains("客户服务礼仪的课程简介。"));
        // back from the player, the evaluation tab made now lists the package's comments and scores
        c.pause().stop().restart().resume();
        pager.setCurrentItem(2);
        waitForTexts(a, "入职必学，推荐。");
        // A rating of 5 exactly, with zero tolerance, on the newly made evaluation tab.
        assertEquals(5f, ((RatingBar) fragment(a, KnowledgeCommentFragment.class).getView().findViewById(R.id.comment_class_ratingBar)).getRating(), 0f);

        // the player's 详情 opens the lesson's own page; Back twice
        pager.setCurrentItem(0);
        tapText(a.getWindow().getDecorView(), title("kng-course-0006"));
        nextScreen(a);
        c.pause().stop();
        // The lesson's own page is built as the player's 详情 would open it, then the detail is
        // resumed and the lesson page is destroyed, as two Backs would do.
        ActivityController<KnowledgeInfoActivity> lesson = Robolectric.buildActivity(KnowledgeInfoActivity.class, detail("kng-course-0006", 1, 9)).setup();
        waitForTexts(lesson.get(), "客户服务礼仪的课程简介。");
        lesson.pause();
        c.restart().resume();
        lesson.stop().destroy();
        // a lesson row's download button queues the lesson
        rowOf(a.getWindow().getDecorView(), title("kng-course-0006")).findViewById(R.id.download_item_download).performClick();
        // A confirmation dialog may or may not appear; it is accepted only when it is showing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ScreenTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        waitFor(() -> App.getDownloadModule().getItem("kng-course-0006") != null);

        // A third page, for 0001, must show its own comment on tab 1 after the package and lesson
        // pages.
        KnowledgeInfoActivity k1 = Robolectric.buildActivity(KnowledgeInfoActivity.class, detail("kng-course-0001", 1, 9)).setup().get();
        ((ViewPager) k1.findViewById(com.dradador.R.id.viewpager)).setCurrentItem(1);
        waitForTexts(k1, "讲解清楚，案例丰富，很有收获。");
    }

    @Test
    public void screenCourseShowsItsReferenceMaterial() {
        ActivityController<KnowledgeInfoActivity> c = Robolectric.buildActivity(KnowledgeInfoActivity.class, detail("kng-course-0004", 6, 15)).setup();
        KnowledgeInfoActivity a = c.get();
        ViewPager pager = a.findViewById(com.dradador.R.id.viewpager);
        // This course's first tab holds reference material instead of a lesson list.
        assertEquals(a.getString(R.string.Reference), pager.getAdapter().getPageTitle(0));
        waitForTexts(a, "领导力模型讲义", "课后练习");
        comesBackWithoutReloadingTheFirstTab(c, "GetRecordingReferenceDatas", "领导力模型讲义");
    }

    @Test
    public void aTurnedPageLeavesNoEvaluationTabToBeToldOfOtherCourses() {
        ActivityController<KnowledgeInfoActivity> c = Robolectric.buildActivity(KnowledgeInfoActivity.class, detail("kng-course-0001", 1, 9)).setup();
        waitForTexts(c.get(), "5G网络架构入门的课程简介。");
        // After `recreate` the new evaluation fragment's score text is read, and that page is then
        // destroyed.
        c.recreate();
        TextView score = fragment(c.get(), KnowledgeCommentFragment.class).getView().findViewById(R.id.tv_ratingbar);
        String shown = score.getText().toString();
        c.pause().stop().destroy();
        // Opening another course must not change the text held by the destroyed page's score view.
        waitForTexts(Robolectric.buildActivity(KnowledgeInfoActivity.class, detail("kng-course-0002", 1, 1)).setup().get(), "高效沟通的七个习惯的课程简介。");
        assertEquals(shown, score.getText().toString());
    }

    @Test
    public void videoIsQueuedForDownload() {
        KnowledgeInfoActivity a = Robolectric.buildActivity(KnowledgeInfoActivity.class, detail("kng-course-0001", 1, 9)).setup().get();
        waitForTexts(a, "5G网络架构入门的课程简介。");
        // The download button is used only once it is enabled.
        waitFor(() -> a.findViewById(R.id.mystudy_detail_downloadknowledge).isEnabled());
        a.findViewById(R.id.mystudy_detail_downloadknowledge).performClick();
        // On mobile data the app asks first; the user goes on.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ScreenTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        // The download module must hold the course, and the `added_queque` toast must confirm it.
        waitFor(() -> App.getDownloadModule().getItem("kng-course-0001") != null);
        assertEquals(a.getString(R.string.added_queque), ShadowToast.getTextOfLatestToast());
    }
}
