/*
 * Opens the question search screen with the search text "5g" as the hub would pass it. It then
 * waits for the results to match every server title that contains "5g" when lower-cased, newest
 * first. Next it types "Git" into the screen's own box and expects a single known title. Both
 * searches render into the same SearchAskFragment.
 */
package com.dradador.module.askbar;

import static com.dradador.module.ScreenTestSupport.waitFor;
import static com.dradador.module.askbar.AskTestSupport.fragment;
import static com.dradador.module.askbar.AskTestSupport.rows;
import static com.dradador.module.askbar.AskTestSupport.titles;

import android.content.Intent;

import com.dradador.elearning.zte.R;
import com.dradador.module.ScreenTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Question search: the hub's search text, then a new search from the screen's own box. */
@RunWith(RobolectricTestRunner.class)
public class SearchAskActivityTest {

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
    public void searchFindsQuestionsByText() {
        // The text is lower case while titles may say "5G", so the expected list lower-cases each
        // title; the screen must match without regard to case.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAskActivity.class).putExtra("searchtext", "5g");
        SearchAskActivity a = Robolectric.buildActivity(SearchAskActivity.class, intent).setup().get();
        waitFor(() -> fragment(a, SearchAskFragment.class) != null
                && rows(fragment(a, SearchAskFragment.class).getView(), R.id.ask_title)
                        .equals(titles(q -> q.path("Title").asText().toLowerCase().contains("5g"))));

        a.edit_search.setText("Git");
        // The button replaces the results in place, and the new list must hold exactly one seeded
        // title.
        a.findViewById(R.id.searchbtn).performClick();
        waitFor(() -> rows(fragment(a, SearchAskFragment.class).getView(), R.id.ask_title)
                .equals(Arrays.asList("Git 分支策略怎么选？")));
    }
}
