/*
 * Drives the study plan list and plan detail screens against the shared server. The detail screen
 * fills Config.studyPlanList with the plan's tasks. A Msg posted on the default EventBus makes it
 * start the next task from that list. The tests cover filtering, the refetch on resume, going on
 * from a video to an exam task, stopping at a plan's last task, and a plan with no end date.
 */
package com.dradador.module.studyplan;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.texts;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static com.dradador.module.common.CoursesTestSupport.fragment;
import static com.dradador.module.common.CoursesTestSupport.rowOf;
import static com.dradador.module.common.CoursesTestSupport.tapText;
import static com.dradador.module.common.CoursesTestSupport.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.Config;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.exam.MyExamDetailActivity;
import com.dradador.module.play.video.Msg;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The study plans, one plan's detail, and going on to the plan's next task. */
@RunWith(RobolectricTestRunner.class)
public class StudyPlanTest {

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
     * Counts the GetStyUserPlanShortViewByID calls in the server's log. Holding the list's lock
     * keeps the stream from reading it while a request thread appends to it.
     */
    static long contentFetches() {
        synchronized (ScreenTestSupport.server.calls) {
            return ScreenTestSupport.server.calls.stream().filter(p -> p.endsWith("GetStyUserPlanShortViewByID")).count();
        }
    }

    @Test
    public void plansFilterAndOpenADetailThatAdvancesToTheNextTask() {
        StudyPlanActivity plans = Robolectric.buildActivity(StudyPlanActivity.class).setup().get();
        waitForTexts(plans, "新员工入职培训计划", "安全生产月学习计划");
        // uncompleted only (the second filter item)
        fragment(plans, StudyPlanFragment.class).onOptionsItemSelected(new RoboMenuItem(2));
        // Waiting for the second plan to disappear ensures the following check reads the filtered
        // list, not the first load.
        waitFor(() -> !texts(plans.getWindow().getDecorView()).contains("安全生产月学习计划"));
        waitForTexts(plans, "新员工入职培训计划");

        rowOf(plans.getWindow().getDecorView(), "新员工入职培训计划").findViewById(R.id.llt_study_progress).performClick();
        Intent open = nextScreen(plans);
        assertEquals(PlanDetailActivity.class.getName(), className(open));
        assertEquals("p1", open.getStringExtra("id"));

        ActivityController<PlanDetailActivity> c = Robolectric.buildActivity(PlanDetailActivity.class, open).setup();
        PlanDetailActivity detail = c.get();
        String shown = waitForTexts(detail, "人力资源部", "企业文化", "产品与技术", "高效沟通的七个习惯", "5G基础知识考试");
        assertFalse(shown.contains("安全生产月学习计划"));
        // This plan's four tasks must be in the shared list before the refetch.
        waitFor(() -> Config.studyPlanList.size() == 4);
        // Back from a player the plan is fetched again; a task tapped then is found in the shared list.
        long fetched = contentFetches();
        c.pause().resume();
        waitFor(() -> contentFetches() > fetched);
        waitForTexts(detail, "5G基础知识考试");
        assertEquals(4, Config.studyPlanList.size());
        tapText(detail.getWindow().getDecorView(), "高效沟通的七个习惯");
        nextScreen(detail);

        // A player reports the task finished: the plan goes on to its next task.
        EventBus.getDefault().post(new Msg("yes"));
        // the next task's video (on mobile data first the data-use notice)
        Intent next = nextScreen(detail);
        // The task after 高效沟通的七个习惯 must be 客户服务礼仪, started with its title as the title extra.
        assertEquals("客户服务礼仪", next.getStringExtra("title"));
        EventBus.getDefault().post(new Msg("yes"));
        nextScreen(detail);
        // the exam task after it opens the exam screen alone, with no player's spinner
        Dialog spinner = ShadowDialog.getLatestDialog();
        EventBus.getDefault().post(new Msg("yes"));
        assertEquals(MyExamDetailActivity.class.getName(), className(nextScreen(detail)));
        assertSame(spinner, ShadowDialog.getLatestDialog());
        c.destroy();
    }

    @Test
    public void anotherPlanGoesOnWithinItsOwnTasks() {
        StudyPlanActivity plans = Robolectric.buildActivity(StudyPlanActivity.class).setup().get();
        waitForTexts(plans, "新员工入职培训计划", "安全生产月学习计划");
        // 继续学习 on the first plan, then the second plan's detail
        rowOf(plans.getWindow().getDecorView(), "新员工入职培训计划").findViewById(R.id.llt_study_page).performClick();
        nextScreen(plans);
        rowOf(plans.getWindow().getDecorView(), "安全生产月学习计划").findViewById(R.id.llt_study_progress).performClick();
        ActivityController<PlanDetailActivity> c = Robolectric.buildActivity(PlanDetailActivity.class, nextScreen(plans)).setup();
        waitForTexts(c.get(), "必学", "高效沟通的七个习惯");
        tapText(c.get().getWindow().getDecorView(), "高效沟通的七个习惯");
        nextScreen(c.get());

        // its only task finished: nothing of the first plan plays next
        ShadowToast.reset();
        // ShadowToast.reset clears earlier toasts, so the toast read next comes from this message
        // alone.
        EventBus.getDefault().post(new Msg("yes"));
        assertEquals("已经是最后一个学习任务了！", ShadowToast.getTextOfLatestToast());
        c.destroy();
    }

    @Test
    public void aPlanWithoutAnEndDateIsListedWithoutATimeLeft() {
        // Finds the seeded plan by name as a node in the server's list, so nulling PlannedEndDate
        // changes what the list screen fetches.
        ObjectNode plan = null;
        for (JsonNode p : ScreenTestSupport.server.list("course", "plans")) {
            if ("新员工入职培训计划".equals(p.path("Name").asText())) plan = (ObjectNode) p;
        }
        String end = plan.path("PlannedEndDate").asText();
        plan.putNull("PlannedEndDate");
        try {
            StudyPlanActivity plans = Robolectric.buildActivity(StudyPlanActivity.class).setup().get();
            waitForTexts(plans, "新员工入职培训计划", "安全生产月学习计划");
            TextView left = rowOf(plans.getWindow().getDecorView(), "新员工入职培训计划").findViewById(R.id.status);
            // With no end date, the status text must be empty rather than showing a time left.
            assertEquals("", left.getText().toString());
        } finally {
            // Restores the end date even if a check fails, since the server data is shared with
            // other tests.
            plan.put("PlannedEndDate", end);
        }
    }
}
