package com.dradador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dradador.module.ScreenTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the lazily built lists (catalog courses, favourites) rest on: a reply for start 1
 * replaces the rows, later pages append, a failed first page leaves only the error view, a failed
 * later page keeps the rows and offers a retry in the footer.
 */
@RunWith(RobolectricTestRunner.class)
public class PageListViewTest {

    @BeforeClass
    public static void pointAppAtStandInServer() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Test
    public void pagesAppendFailuresKeepRowsOrShowTheError() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> rows = new ArrayList<>();
        LazyLoadLayout screen = new LazyLoadLayout(a);
        a.setContentView(screen);
        RefreshPageListView<String> list = new RefreshPageListView<>(a, rows,
                new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, rows), new EmptyView(a));
        screen.setMainView(list);

        assertFalse(list.page(null, 0, 0));
        screen.showMainError();
        assertFalse(list.isShown());
        assertTrue(errorView(screen).isShown());

        assertTrue(list.page(List.of("a", "b"), 3, 1));
        screen.showMainView();
        assertTrue(list.isShown());
        assertTrue(list.hasMore());
        View footerError = list.findViewById(com.dradador.R.id.listview_footer_error);
        list.footerLoading();
        assertTrue(list.page(null, 0, 3));
        assertEquals(View.VISIBLE, footerError.getVisibility());
        assertEquals(List.of("a", "b"), rows);

        assertTrue(list.page(List.of("c"), 3, 3));
        assertEquals(List.of("a", "b", "c"), rows);
        assertFalse(list.hasMore());
        assertTrue(list.page(List.of("z"), 1, 1));
        assertEquals(List.of("z"), rows);
    }

    private static View errorView(ViewGroup screen) {
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof ErrorView) return screen.getChildAt(i);
        }
        throw new AssertionError("no ErrorView");
    }
}
