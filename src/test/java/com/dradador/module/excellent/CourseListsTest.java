/*
 * Checks the course and document lists against the test server. The newest, hot and best-rated
 * screens must show their titles in a fixed order, and the best-rated screen must exclude
 * documents. All courses opens the catalog c1, whose catalog screen first lists courses under that
 * catalog and then narrows them when a sub-catalog is tapped. The catalog screen must keep its
 * catalog across a recreate. The document library lists documents newest first, excludes courses,
 * and opens a catalog screen listing only that catalog's documents.
 */
package com.dradador.module.excellent;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.texts;
import static com.dradador.module.common.CoursesTestSupport.before;
import static com.dradador.module.common.CoursesTestSupport.tapText;
import static com.dradador.module.common.CoursesTestSupport.title;
import static com.dradador.module.common.CoursesTestSupport.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dradador.module.ScreenTestSupport;
import com.dradador.module.findknowledge.CatalogKnowledgeActivity;
import com.dradador.module.findknowledge.FindKnowledgeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The three course lists, all courses with its catalog drill-down, and the document library. */
@RunWith(RobolectricTestRunner.class)
public class CourseListsTest {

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
    public void newestHotAndBestRatedListsOrderTheirCourses() {
        String newest = waitForTexts(Robolectric.buildActivity(ExcellentActivity.class).setup().get(), title("kng-course-0001"), title("kng-course-0002"));
        // before is used to check that the first title comes ahead of the second in the collected
        // screen text.
        assertTrue(before(newest, title("kng-course-0001"), title("kng-course-0002")));
        String hot = waitForTexts(Robolectric.buildActivity(HotCourseActivity.class).setup().get(), title("kng-course-0006"), title("kng-course-0003"));
        assertTrue(before(hot, title("kng-course-0006"), title("kng-course-0003")));
        String best = waitForTexts(Robolectric.buildActivity(HighStarActivity.class).setup().get(), title("kng-course-0003"), title("kng-course-0001"));
        assertTrue(before(best, title("kng-course-0003"), title("kng-course-0001")));
        // kng-course-0007 is a document, so it must not appear in the best-rated course list.
        assertFalse("documents are not courses", best.contains(title("kng-course-0007")));
    }

    @Test
    public void allCoursesOpensACatalogAndItsLeafFiltersTheCourses() {
        AllCoursesActivity all = Robolectric.buildActivity(AllCoursesActivity.class).setup().get();
        waitForTexts(all, title("kng-course-0001"), "管理技能", "产品技术");
        tapText(all.getWindow().getDecorView(), "管理技能");
        Intent open = nextScreen(all);
        assertEquals(CatalogCourseActivity.class.getName(), className(open));
        // Tapping the catalog name opens CatalogCourseActivity with that catalog's id, c1.
        assertEquals("c1", open.getStringExtra("id"));

        ActivityController<CatalogCourseActivity> screen = Robolectric.buildActivity(CatalogCourseActivity.class, open).setup();
        CatalogCourseActivity catalog = screen.get();
        String shown = waitForTexts(catalog, "沟通技巧", "领导力", title("kng-course-0002"), title("kng-course-0004"));
        // kng-course-0001 is outside catalog c1, so it must not be listed.
        assertFalse(shown.contains(title("kng-course-0001")));
        tapText(catalog.getWindow().getDecorView(), "沟通技巧");
        // Waiting for 0004 to disappear ensures the next text check reads the narrowed list rather
        // than the earlier one.
        ScreenTestSupport.waitFor(() -> !texts(catalog.getWindow().getDecorView()).contains(title("kng-course-0004")));
        shown = waitForTexts(catalog, title("kng-course-0002"), title("kng-course-0006"));
        // 0006 appears only after the narrowing, while 0003 stays excluded.
        assertFalse(shown.contains(title("kng-course-0003")));
        // turned, the screen comes back on the same catalog
        screen.recreate();
        waitForTexts(screen.get(), "沟通技巧", "领导力", title("kng-course-0004"));
    }

    @Test
    public void documentLibraryListsNewestDocumentsAndOpensItsCatalogs() {
        FindKnowledgeActivity library = Robolectric.buildActivity(FindKnowledgeActivity.class).setup().get();
        String shown = waitForTexts(library, title("kng-course-0007"), title("kng-course-0009"), "技术文档");
        assertTrue(before(shown, title("kng-course-0007"), title("kng-course-0009")));
        assertFalse("courses are not documents", shown.contains(title("kng-course-0001")));
        tapText(library.getWindow().getDecorView(), "技术文档");
        Intent open = nextScreen(library);
        assertEquals(CatalogKnowledgeActivity.class.getName(), className(open));

        CatalogKnowledgeActivity docs = Robolectric.buildActivity(CatalogKnowledgeActivity.class, open).setup().get();
        shown = waitForTexts(docs, "工程规范", title("kng-course-0007"), title("kng-course-0008"));
        // 0009 is in the library but not in this catalog, so only the catalog's own documents
        // show.
        assertFalse(shown.contains(title("kng-course-0009")));
    }
}
