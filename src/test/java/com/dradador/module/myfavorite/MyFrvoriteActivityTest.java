/*
 * Favours a course from KnowledgeInfoActivity, then deletes it in MyFrvoriteActivity with a long
 * press and a confirming dialog. Both the server's favourites and the text on screen are checked.
 * The favourite helper reads the "favorites" list from course() on every call, so waitFor can poll
 * it until the server reflects each action. kng-course-0002 must be listed and must remain after
 * the delete.
 */
package com.dradador.module.myfavorite;

import static com.dradador.module.ScreenTestSupport.texts;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static com.dradador.module.common.CoursesTestSupport.course;
import static com.dradador.module.common.CoursesTestSupport.rowOf;
import static com.dradador.module.common.CoursesTestSupport.title;
import static com.dradador.module.common.CoursesTestSupport.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dradador.elearning.zte.R;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.common.knowledgedetail.KnowledgeInfoActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A course favoured from its page shows among the favourites, and a long press deletes it. */
@RunWith(RobolectricTestRunner.class)
public class MyFrvoriteActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    /**
     * Runs before each test: grants permissions and signs in.
     */
    @Before
    public void signIn() throws Exception {
        ScreenTestSupport.grantAll();
        ScreenTestSupport.signIn();
    }

    /**
     * Returns true if any favourite's KnowledgeID equals id. It scans the list again on each call,
     * and returns false when the list is empty.
     */
    static boolean favourite(String id) {
        for (JsonNode f : course().path("favorites")) {
            if (id.equals(f.path("KnowledgeID").asText())) return true;
        }
        return false;
    }

    @Test
    public void addedFavouriteIsListedAndDeletedByLongPress() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), KnowledgeInfoActivity.class)
                .putExtra("name", title("kng-course-0001")).putExtra("id", "kng-course-0001").putExtra("viewUrl", "/kng/view/kng-course-0001.htm")
                .putExtra("KnowledgeType", 1).putExtra("FileType", 9);
        KnowledgeInfoActivity info = Robolectric.buildActivity(KnowledgeInfoActivity.class, page).setup().get();
        // Waiting for the course summary makes sure the page has loaded before the collect button
        // is pressed.
        waitForTexts(info, "5G网络架构入门的课程简介。");
        info.findViewById(R.id.mystudy_detail_collect).performClick();
        waitFor(() -> favourite("kng-course-0001"));

        MyFrvoriteActivity a = Robolectric.buildActivity(MyFrvoriteActivity.class).setup().get();
        waitForTexts(a, title("kng-course-0001"), title("kng-course-0002"));
        // rowOf finds the row view showing the title, and that row's parent is the list it sits
        // in.
        View row = rowOf(a.getWindow().getDecorView(), title("kng-course-0001"));
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos))); // consumed: no click on release
        // Confirming the dialog sends the delete to the server.
        ScreenTestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !favourite("kng-course-0001"));
        // The row goes away only after the delete has been carried out, so the test waits for it.
        waitFor(() -> !texts(a.getWindow().getDecorView()).contains(title("kng-course-0001")));
        assertEquals(a.getString(R.string.courses_deleted), ShadowToast.getTextOfLatestToast());
        // The other favourite stays listed.
        waitForTexts(a, title("kng-course-0002"));
    }
}
