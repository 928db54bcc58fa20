/*
 * Tests the document reader view against documents the server knows by id. `Recorder` records each
 * callback as a string, in order, so tests can assert the exact sequence. An online document gets
 * a token, loads with its page count, and lands on the requested start page. An unknown id shows
 * the failure view, and tapping that view returns to the loading view.
 */
package com.zalterix.sdk.course.docPlayer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.zalterix.sdk.SdkTestSupport;
import com.zalterix.sdk.course.bplayer.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocPlayViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkTestSupport.server();
    }

    /**
     * The two `onDocLoadComplete` overloads write different strings, so both calls and their order
     * can be asserted; back clicks report as handled.
     */
    private static class Recorder implements DocPlayViewCallBack {
        final List<String> events = new ArrayList<>();

        public boolean onDocBackClick() { events.add("back"); return true; }
        public void onDocLoadComplete() { events.add("complete"); }
        public void onDocLoadComplete(int totalPage) { events.add("pages " + totalPage); }
        public void onDocLoadFailed() { events.add("failed"); }
        public void onCurrentPageChanged(int totalPage, int currentPage) { events.add("page " + currentPage + "/" + totalPage); }
    }

    /** An online document gets its token from the server and loads in the reader at its start page. */
    @Test
    public void loadsOnlineDocumentWithToken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DocPlayView view = new DocPlayView(activity);
        // Attached so the reader's child views are laid out in a window.
        activity.setContentView(view);
        Recorder recorder = new Recorder();
        // Start page 2 shows up below as "page 2/12".
        view.playOnlineDoc("f-doc-2", "员工手册", 2, false, recorder);
        // Waits for the first three callbacks, then requires that they are exactly these, in this
        // order.
        SdkTestSupport.waitFor(() -> recorder.events.size() >= 3);
        assertEquals(List.of("complete", "pages 12", "page 2/12"), recorder.events);
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_baidu_doc).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_doc_loading).getVisibility());
        // pptx hides the font zoom
        assertEquals(View.GONE, view.findViewById(R.id.ll_zoom_in).getVisibility());
    }

    /** A document the server has no token for shows the failure view; tapping it tries again. */
    @Test
    public void unknownDocumentShowsFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DocPlayView view = new DocPlayView(activity);
        activity.setContentView(view);
        Recorder recorder = new Recorder();
        view.playOnlineDoc("no-such-doc", "无", 1, false, recorder);
        // The failure view is part of the layout from the start, so it can be looked up before
        // loading ends.
        View failed = view.findViewById(R.id.rl_doc_load_failed);
        SdkTestSupport.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        // Loading must show immediately after the tap, as no looper idling comes in between.
        failed.performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_doc_loading).getVisibility());
    }
}
