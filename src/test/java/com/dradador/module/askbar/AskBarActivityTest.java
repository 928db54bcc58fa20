/*
 * Exercises the ask-bar hub against the test server, granting permissions and signing in before
 * each test. The first test walks the four pager pages in turn: newest, popular, categories, and
 * then search from the action bar. On each page it compares the rendered rows with what the
 * server's question data predicts. The second test opens the last page and switches its radio
 * buttons between my questions, my answers and questions waiting for answers. Most expected lists
 * come from AskTestSupport.titles, while the category names and some titles are fixed values from
 * the seeded data.
 */
package com.dradador.module.askbar;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static com.dradador.module.askbar.AskTestSupport.fragment;
import static com.dradador.module.askbar.AskTestSupport.rows;
import static com.dradador.module.askbar.AskTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.android.widget.SearchView;
import com.dradador.elearning.zte.R;
import com.dradador.module.ScreenTestSupport;
import com.dradador.module.askbar.detail.AskDetailActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** The ask-bar hub and my questions, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AskBarActivityTest {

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
    public void hubShowsNewestPopularAndCategoriesAndSearches() {
        AskBarActivity a = Robolectric.buildActivity(AskBarActivity.class).setup().get();
        // The pager must hold four pages, and index 1 must carry the popular-questions title.
        assertEquals(4, a.getSwipeViewPager().getAdapter().getCount());
        assertEquals("热门问题", a.getSwipeViewPager().getAdapter().getPageTitle(1));

        // Newest: the first page, newest first; a tap opens the question.
        List<String> newest = titles(q -> true).subList(0, 10);
        waitFor(() -> rows(fragment(a, LeastAskFragment.class).getView(), R.id.ask_title).equals(newest));
        // Calls the fragment's item handler directly for position 0 with null parent and view; the
        // handler only needs the position.
        fragment(a, LeastAskFragment.class).onItemClick(null, null, 0, 0);
        Intent detail = nextScreen(a);
        assertEquals(AskDetailActivity.class.getName(), className(detail));
        // The detail intent carries the question's title in the content extra, so the newest title
        // must match it.
        assertEquals(newest.get(0), detail.getStringExtra("content"));

        // Popular: the most read question first.
        a.getSwipeViewPager().setCurrentItem(1);
        String mostRead = null;
        // Starting at -1 lets even a question read zero times become the answer. Because the
        // comparison is strict, a tie keeps the question listed first on the server.
        int reads = -1;
        for (JsonNode q : ScreenTestSupport.server.list("ask", "questions")) {
            if (q.path("ReadCount").asInt() > reads) {
                reads = q.path("ReadCount").asInt();
                mostRead = q.path("Title").asText();
            }
        }
        // Copies the result into an effectively final local so the lambda below can capture it.
        String expected = mostRead;
        waitFor(() -> {
            List<String> hot = rows(fragment(a, HotAskFragment.class).getView(), R.id.ask_title);
            return !hot.isEmpty() && hot.get(0).equals(expected);
        });

        // Categories: the top level, and a sub-level opened from its row.
        a.getSwipeViewPager().setCurrentItem(2);
        AskCatologFragment catalogs = fragment(a, AskCatologFragment.class);
        // listviews[0] holds the top catalog level; the three names are the seeded top catalogs in
        // server order.
        waitFor(() -> rows(catalogs.listviews[0], R.id.catalog_name).equals(Arrays.asList("技术", "管理", "生活")));
        View tech = catalogs.listviews[0].getAdapter().getView(0, null, catalogs.listviews[0]);
        // The next arrow on the first row loads that catalog's children into the second list and
        // makes it visible.
        tech.findViewById(R.id.catalog_next).performClick();
        waitFor(() -> rows(catalogs.listviews[1], R.id.catalog_name).equals(Arrays.asList("无线网络", "软件开发")));
        assertEquals(View.VISIBLE, catalogs.listviews[1].getVisibility());

        // Search from the action bar: one tap opens the box; an empty search only warns.
        find(a.getWindow().getDecorView(), ActionMenuItemView.class, v -> "Search".contentEquals(v.getItemData().getTitle())).performClick();
        SearchView box = find(a.getWindow().getDecorView(), SearchView.class, v -> true);
        assertFalse(box.isIconified());
        // Submitting empty text must only show the empty-content toast; no screen is started until
        // real text is entered.
        box.findViewById(android.support.v7.appcompat.R.id.search_go_btn).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) box.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setText("5G");
        box.findViewById(android.support.v7.appcompat.R.id.search_go_btn).performClick();
        Intent search = nextScreen(a);
        assertEquals(SearchAskActivity.class.getName(), className(search));
        assertEquals("5G", search.getStringExtra("searchtext"));
    }

    /**
     * Searches depth-first and tests a view before its children, so the first match in child order
     * wins. It returns null when nothing matches, and a caller that chains performClick would then
     * throw.
     */
    private static <T extends View> T find(View v, Class<T> type, Predicate<T> which) {
        if (type.isInstance(v) && which.test(type.cast(v))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, which);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void myQuestionsShowAsksAnswersAndWaiting() {
        AskBarActivity a = Robolectric.buildActivity(AskBarActivity.class).setup().get();
        a.getSwipeViewPager().setCurrentItem(3);
        String me = ScreenTestSupport.user().path("UserID").asText();

        List<String> mine = titles(q -> me.equals(q.path("CreateUserID").asText()));
        // The page's fragment may not exist yet when polling starts, so the null check runs before
        // rows are read. The expectation is the user's own questions, capped at the first ten.
        waitFor(() -> fragment(a, MyAskFragment.class) != null
                && rows(fragment(a, MyAskFragment.class).getView(), R.id.ask_title).equals(mine.subList(0, Math.min(10, mine.size()))));

        a.findViewById(R.id.radio_myanswer).performClick();
        // Only requires one known answered title to be present, not an exact list.
        waitFor(() -> fragment(a, MyAnswerFragment.class) != null
                && rows(fragment(a, MyAnswerFragment.class).getView(), R.id.ask_title).contains("Wi-Fi 6 和 Wi-Fi 5 的主要区别是什么？"));

        a.findViewById(R.id.radio_waitanswer).performClick();
        // The waiting list must match the two seeded titles exactly and in this order.
        waitFor(() -> fragment(a, MyWaitAnswerFragment.class) != null
                && rows(fragment(a, MyWaitAnswerFragment.class).getView(), R.id.ask_title)
                        .equals(Arrays.asList("5G 终端功耗怎么优化？", "如何写好项目周报？")));
    }
}
