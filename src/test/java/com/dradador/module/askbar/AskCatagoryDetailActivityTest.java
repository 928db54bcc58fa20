/*
 * Opens the first top-level catalog from the hub's category tab and checks the detail screen it
 * leads to. The intent's ID must be c1. The test then builds expected resolved, open and rewarded
 * title lists from the server's questions whose catalog is c1 or one of the nested IDs listed. It
 * checks the counts line and all three pager tabs against those lists, and only the open tab is
 * capped at ten titles.
 */
package com.dradador.module.askbar;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.nextScreen;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static com.dradador.module.askbar.AskTestSupport.fragment;
import static com.dradador.module.askbar.AskTestSupport.rows;
import static com.dradador.module.askbar.AskTestSupport.titles;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.ScreenTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/** The questions of one catalog: resolved, open and rewarded tabs with the counts line. */
@RunWith(RobolectricTestRunner.class)
public class AskCatagoryDetailActivityTest {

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
    public void catalogShowsItsThreeTabsWithCounts() {
        // Reached from a row of the hub's catalog tab.
        AskBarActivity hub = Robolectric.buildActivity(AskBarActivity.class).setup().get();
        hub.getSwipeViewPager().setCurrentItem(2);
        AskCatologFragment catalogs = fragment(hub, AskCatologFragment.class);
        // Waits for the three top catalogs to load; clicking before then would hit an empty list.
        waitFor(() -> catalogs.listviews[0].getAdapter().getCount() == 3);
        catalogs.listviews[0].performItemClick(null, 0, 0);
        Intent intent = nextScreen(hub);
        assertEquals(AskCatagoryDetailActivity.class.getName(), className(intent));
        assertEquals("c1", intent.getStringExtra("ID"));

        AskCatagoryDetailActivity a = Robolectric.buildActivity(AskCatagoryDetailActivity.class, intent).setup().get();
        // Includes the nested catalog IDs, so questions filed under any sub-level count toward c1
        // as well.
        Set<String> tech = new HashSet<>(Arrays.asList("c1", "c11", "c111", "c112", "c12"));
        Predicate<JsonNode> inTech = q -> tech.contains(q.path("CatalogID").asText());
        List<String> resolved = titles(inTech.and(q -> "Resolved".equals(q.path("Status").asText())));
        List<String> open = titles(inTech.and(q -> "Opened".equals(q.path("Status").asText())));
        // A rewarded question is an open one with a positive score, so it counts in both the open
        // and the rewarded totals.
        List<String> rewarded = titles(inTech.and(q -> "Opened".equals(q.path("Status").asText()) && q.path("Score").asInt() > 0));

        TextView statistic = a.findViewById(R.id.tv_statistic);
        // The spacing must match exactly: two spaces before the open label, three before the
        // reward label and three at the end. For example, 3 resolved, 4 open and 1 rewarded give
        // "已解决3  待解决4   悬赏1   ".
        String line = "已解决" + resolved.size() + "  待解决" + open.size() + "   悬赏" + rewarded.size() + "   ";
        // The line stays hidden until the counts arrive, so both its visibility and its text are
        // awaited.
        waitFor(() -> statistic.getVisibility() == View.VISIBLE && line.equals(statistic.getText().toString()));

        waitFor(() -> rows(fragment(a, ResovedListFragment.class).getView(), R.id.ask_title).equals(resolved));
        a.getSwipeViewPager().setCurrentItem(1);
        // Only the open tab pages at ten; the resolved and rewarded tabs are compared in full.
        waitFor(() -> rows(fragment(a, WaitResovedListFragment.class).getView(), R.id.ask_title).equals(open.subList(0, Math.min(10, open.size()))));
        a.getSwipeViewPager().setCurrentItem(2);
        waitFor(() -> rows(fragment(a, XSResovedListFragment.class).getView(), R.id.ask_title).equals(rewarded));
    }
}
