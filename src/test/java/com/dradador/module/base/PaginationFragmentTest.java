/*
 * Tests `PaginationFragment` through `NamesFragment`, whose `sendRequest` only records each page
 * asked for and whose adapter shows each string in a `TextView`. `reply` posts to the fragment's
 * own handler the message a finished request would send: code 10 with a page of rows and the total
 * in `arg1`, or -18 for a network failure. It then idles the main looper, so the message is
 * handled before the test goes on. Tests check the rows held, the footer and empty views, the list
 * state and the order of pages requested.
 */
package com.dradador.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.android.widget.BasePullLoadingListView;
import com.dradador.elearning.zte.R;
import com.dradador.module.ScreenTestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The paged list every list screen rests on: pages fill the list, an empty reply or a failure shows the empty view. */
@RunWith(RobolectricTestRunner.class)
public class PaginationFragmentTest {

    @BeforeClass
    public static void pointAppAtStandInServer() throws Exception {
        ScreenTestSupport.startServer();
    }

    public static class NamesFragment extends PaginationFragment<String> {
        /**
         * Pages are kept in request order, repeats included, so that re-requests show up.
         */
        final List<Integer> requested = new ArrayList<>();

        @Override
        public AbsAdapter<String> getAdapter() {
            // The adapter reads the base class's `mList`; one new `TextView` is built per row with
            // no reuse, which is enough for these checks.
            return new AbsAdapter<String>(getActivity(), null) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView tv = new TextView(parent.getContext());
                    tv.setText(mList.get(position));
                    return tv;
                }
            };
        }

        @Override
        public void sendRequest(int page) {
            requested.add(page);
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        }
    }

    private NamesFragment fragment;

    @Before
    public void setUp() {
        // A plain `FragmentActivity` is enough as the host; `commitNow` makes the fragment build
        // its view and ask for page 1 before each test begins.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new NamesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private void reply(int what, Object obj, int total) {
        // `arg1` holds the total row count across all pages; the fragment compares it with the
        // rows held to decide whether more remain.
        Message msg = fragment.mhandler.obtainMessage(what, total, 0, obj);
        fragment.mhandler.sendMessage(msg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ArrayList<String> names(int from, int count) {
        ArrayList<String> l = new ArrayList<>();
        for (int i = from; i < from + count; i++) l.add("item " + i);
        return l;
    }

    private ListView rows() {
        // `listView` is a container, and its refreshable list is one of its direct children.
        PullToRefreshListView ptr = findPtr(fragment.listView);
        return ptr.getRefreshableView();
    }

    /**
     * Only direct children are searched; if none is a `PullToRefreshListView`, the test fails.
     */
    private static PullToRefreshListView findPtr(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof PullToRefreshListView) return (PullToRefreshListView) group.getChildAt(i);
        }
        throw new AssertionError("no PullToRefreshListView");
    }

    @Test
    public void pagesFillTheListAndMoreAsksForTheNextPage() {
        // Creating the fragment asks for page 1 exactly once.
        assertEquals(List.of(1), fragment.requested);
        // 10 rows of 25 leave rows still to fetch, so the "more" footer is shown.
        reply(10, names(0, 10), 25);
        assertEquals(10, fragment.list.size());
        assertEquals(View.VISIBLE, rows().getVisibility());
        assertFalse(fragment.listView.getEmptyView().isShown());
        View more = fragment.listView.findViewById(com.dradador.R.id.listview_footer_more);
        assertEquals(View.VISIBLE, more.getVisibility());

        // Tapping "more" asks for page 2 and switches to the loading footer; the reply is
        // appended, so row 19 is "item 19".
        more.performClick();
        assertEquals(List.of(1, 2), fragment.requested);
        assertEquals(View.VISIBLE, fragment.listView.findViewById(com.dradador.R.id.listview_footer_loading).getVisibility());
        reply(10, names(10, 10), 25);
        assertEquals(20, fragment.list.size());
        assertEquals("item 19", fragment.list.get(19));

        // A pull to refresh asks for page 1 again and the reply replaces the rows.
        findPtr(fragment.listView).setRefreshing(true);
        assertEquals(List.of(1, 2, 1), fragment.requested);
        reply(10, names(100, 3), 3);
        assertEquals(names(100, 3), fragment.list);
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void aPageThatFailedIsAskedForAgainAtTheEndOfTheList() {
        reply(10, names(0, 10), 25);
        PullToRefreshListView ptr = findPtr(fragment.listView);
        // The scroll arguments (first visible 0, 10 visible, 10 in total) place the last row on
        // screen, so going idle asks for page 2.
        ptr.onScroll(null, 0, 10, 10);
        ptr.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page 2 fails, so the next idle at the end of the list asks for page 2 again, not page 3:
        // the requests become [1, 2, 2].
        reply(-18, null, 0);
        ptr.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(List.of(1, 2, 2), fragment.requested);
    }

    @Test
    public void emptyReplyShowsTheEmptyView() {
        // A total of 0 with no rows sets the `EMPTY` state, hides the rows and shows the empty
        // view.
        reply(10, new ArrayList<String>(), 0);
        assertTrue(fragment.listView.getEmptyView().isShown());
        assertEquals(View.GONE, rows().getVisibility());
        assertEquals(BasePullLoadingListView.State.EMPTY, fragment.listView.getState());
    }

    @Test
    public void networkFailureShowsTheEmptyViewAndSaysSo() {
        // A failure while no rows are held shows the empty view and the network error toast.
        reply(-18, null, 0);
        assertTrue(fragment.listView.getEmptyView().isShown());
        assertTrue(fragment.list.isEmpty());
        assertEquals(fragment.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }
}
