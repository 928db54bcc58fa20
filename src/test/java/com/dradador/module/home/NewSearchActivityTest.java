/*
 * Opens NewSearchActivity with searchType SEARCH_ALL after signing in, fresh for each test, then
 * drives the keyword field and the search button. The keyword test compares the shown results with
 * every course knowledge on the server: a title must appear exactly when it contains the keyword.
 * The empty-keyword test counts server calls before and after the click to prove that no request
 * was sent.
 */
package com.dradador.module.home;

import static com.dradador.module.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.ScreenTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search: a keyword lists the matching courses and documents; an empty keyword asks for one. */
@RunWith(RobolectricTestRunner.class)
public class NewSearchActivityTest {
    /**
     * Rebuilt by open() before each test, so no search state carries over from one test to the
     * next.
     */
    private NewSearchActivity search;

    @BeforeClass
    public static void server() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Before
    public void open() {
        ScreenTestSupport.signIn();
        Intent intent = new Intent(App.getInstance(), NewSearchActivity.class).putExtra("searchType", NewSearchActivity.SEARCH_ALL);
        search = Robolectric.buildActivity(NewSearchActivity.class, intent).setup().get();
    }

    @Test
    public void aKeywordListsTheMatchingItems() {
        ((EditText) search.findViewById(R.id.search_key)).setText("管理");
        search.findViewById(R.id.search_btn).performClick();
        // Results load asynchronously into the search_result container, so the test waits until
        // the keyword shows up there.
        waitFor(() -> ScreenTestSupport.texts(search.findViewById(R.id.search_result)).contains("管理"));
        String shown = ScreenTestSupport.texts(search.findViewById(R.id.search_result));
        for (JsonNode k : ScreenTestSupport.server.list("course", "knowledges")) {
            String title = k.path("Title").asText();
            // The title is the assertion message. The equality fails both when a matching title is
            // missing and when a title without the keyword is shown.
            assertEquals(title, title.contains("管理"), shown.contains(title));
        }
    }

    @Test
    public void anEmptyKeywordAsksForOne() {
        int calls = ScreenTestSupport.server.calls.size();
        search.findViewById(R.id.search_btn).performClick();
        assertEquals(App.getInstance().getString(R.string.input_keywords), ShadowToast.getTextOfLatestToast());
        // No fragment in search_result means that no result list was put up.
        assertFalse(search.getSupportFragmentManager().findFragmentById(R.id.search_result) != null);
        // An unchanged call count shows that no request reached the server.
        assertEquals(calls, ScreenTestSupport.server.calls.size());
    }
}
