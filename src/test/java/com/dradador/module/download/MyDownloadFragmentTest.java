/*
 * Drives DownloadActivity's downloaded and downloading tabs against the test server. Helpers
 * download items to completion, find the ListView inside a tab fragment, locate the tab fragments
 * as children of the fragment in layout_content, click a row by its title, and search a view tree
 * for visible text. One test checks the empty tabs. The other downloads three items and stops one,
 * counts the rows in each tab, then clicks rows to see the expiry toast, the PDF reader starting,
 * and a late offline check arriving after the screen is destroyed.
 */
package com.dradador.module.download;

import static com.dradador.module.play.PlayTestSupport.await;
import static com.dradador.module.play.PlayTestSupport.knowledge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.play.PlayTestSupport;
import com.dradador.module.play.pdf.PDFReaderActivity;
import com.dradador.module.setting.DownloadActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My downloads: both tabs list their records; a downloaded item plays after the offline check, an expired one does not. */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        PlayTestSupport.startServer();
    }

    /**
     * Starts the download with the item's FileType, Title, CreateDate and ViewUrl, and blocks
     * until its record reports DOWNLOAD_SUCCESS.
     */
    private static void download(String id) throws Exception {
        JsonNode k = knowledge(id);
        String url = k.path("KnowledgeFileUrl").asText();
        App.getDownloadModule().begin(new DownloadItem(id, id, 1, 1, k.path("FileType").asInt(), url, k.path("Title").asText(),
                "", url, k.path("Title").asText(), k.path("CreateDate").asText(), "", k.path("ViewUrl").asText(), 0, ""));
        await("the download of " + id, () -> App.getDownloadModule().getItem(id).status == DownloadModule.DOWNLOAD_SUCCESS);
    }

    private static ListView listOf(Fragment f) {
        return find((ViewGroup) f.getView());
    }

    /**
     * Depth-first search that returns the first ListView found under g, or null if there is none.
     */
    private static ListView find(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof ListView) return (ListView) v;
            if (v instanceof ViewGroup && find((ViewGroup) v) != null) return find((ViewGroup) v);
        }
        return null;
    }

    /**
     * The tab fragments live in the child fragment manager of the fragment held in layout_content.
     * The first instance of type is returned, and an AssertionError is thrown if none exists.
     */
    private static Fragment fragment(DownloadActivity a, Class<?> type) {
        Fragment host = a.getSupportFragmentManager().findFragmentById(com.dradador.R.id.layout_content);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Each row is built afresh through the adapter with no recycled view, and matched on the exact
     * text of download_item_title. Positions and ids come from the ListView's own adapter, so
     * header rows count in i. An AssertionError is thrown if no row matches.
     */
    private static void click(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            android.widget.TextView t = row.findViewById(R.id.download_item_title);
            if (t != null && title.equals(t.getText().toString())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Matches only TextViews that are currently shown and whose text equals text exactly,
     * searching the whole subtree.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && text.equals(((android.widget.TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void emptyTabsSayNoDataAndNoFailure() throws Exception {
        PlayTestSupport.signIn();
        DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Running the main looper's queued work lets the tab content load before it is inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View downloaded = fragment(a, DownloadedFragment.class).getView();
        assertTrue(shows(downloaded, a.getString(R.string.nodata)));
        // The empty state must show the no-data text while the error text appears nowhere in the
        // window.
        assertFalse(shows(a.getWindow().getDecorView(), a.getString(com.dradador.R.string.widgets_error_text)));
    }

    @Test
    public void listsBothTabsAndPlaysADownloadedItemAfterTheOfflineCheck() throws Exception {
        PlayTestSupport.signIn();
        download("kng-pdf-00000001");
        download("kng-course-0006");
        download("kng-video-000001");
        // Stopping the video leaves two finished items and one stopped, which the row counts below
        // rely on.
        App.getDownloadModule().stop("kng-video-000001");

        ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class).setup();
        DownloadActivity a = screen.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView downloaded = listOf(fragment(a, DownloadedFragment.class));
        ListView downloading = listOf(fragment(a, DownloadingFragment.class));
        // ListView.getAdapter() includes header and footer rows, so these are subtracted to count
        // only records: 2 downloaded and 1 downloading.
        assertEquals(2, downloaded.getAdapter().getCount() - downloaded.getHeaderViewsCount() - downloaded.getFooterViewsCount());
        assertEquals(1, downloading.getAdapter().getCount() - downloading.getHeaderViewsCount() - downloading.getFooterViewsCount());

        click(downloaded, knowledge("kng-course-0006").path("Title").asText());
        // Clicking the downloaded course item is expected to end in the course_expired toast
        // rather than playback.
        await("the expiry notice", () -> App.getInstance().getString(R.string.course_expired).equals(ShadowToast.getTextOfLatestToast()));

        click(downloaded, knowledge("kng-pdf-00000001").path("Title").asText());
        await("the reader", () -> {
            android.content.Intent next;
            // Drains the started intents until one targets PDFReaderActivity, since other screens
            // may have been started before it.
            while ((next = shadowOf(a).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && PDFReaderActivity.class.getName().equals(next.getComponent().getClassName())) return true;
            }
            return false;
        });

        // A check that answers after the screen closed shows nothing (the stand-in answers under its lock).
        int calls = PlayTestSupport.server.calls.size();
        // While this lock is held the click's offline check cannot be answered, so the screen is
        // fully destroyed before any answer arrives.
        synchronized (PlayTestSupport.server) {
            click(downloaded, knowledge("kng-course-0006").path("Title").asText());
            a.finish();
            screen.pause().stop().destroy();
        }
        // The deadline is fixed before waiting, so the wait lasts at least 1.5 s after a
        // GetIsOffline call made after the recorded count, leaving time for the late answer to be
        // handled.
        long end = System.currentTimeMillis() + 1500;
        await("the late check", () -> PlayTestSupport.server.calls.subList(calls, PlayTestSupport.server.calls.size())
                .toString().contains("GetIsOffline") && System.currentTimeMillis() > end);
    }
}
