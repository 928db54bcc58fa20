/*
 * Tests the native PDF view, both in the app's `PDFReaderActivity` and on its own. `writePdf`
 * writes a minimal PDF with a given number of empty pages and a title in its info dictionary. The
 * reader test opens it through a view intent, finds the `PDFPlayView` by walking the window's view
 * tree, and waits until the loading view is hidden. The failure test feeds plain text to
 * `openPdfFromFile` and expects a lone error plus the failure view.
 */
package com.zalterix.sdk.course.pdfNativePlayer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.module.play.pdf.PDFReaderActivity;
import com.zalterix.sdk.SdkTestSupport;
import com.zalterix.sdk.course.bplayer.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PDFPlayViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkTestSupport.server(); // App, created for each test, reaches the server at start
    }

    /**
     * Object 1 is the catalog, 2 the page tree, 3 the info dictionary and 4 onward the pages; for
     * 5 pages the kids are "4 0 R" to "8 0 R" with /Count 5.
     */
    private static File writePdf(File dir, String title, int pages) throws Exception {
        StringBuilder kids = new StringBuilder();
        StringBuilder objs = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + i).append(" 0 R ");
            objs.append(4 + i).append(" 0 obj << /Type /Page /Parent 2 0 R >> endobj\n");
        }
        // The title goes into a PDF literal string unescaped, so it must not contain parentheses
        // or backslashes.
        String doc = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids ["
                + kids + "] /Count " + pages + " >> endobj\n3 0 obj << /Title (" + title + ") >> endobj\n" + objs
                + "trailer << /Root 1 0 R /Info 3 0 R >>\n%%EOF\n";
        // The fixed name means a second call in the same directory overwrites the first file.
        File f = new File(dir, "doc.pdf");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // ISO-8859-1 writes one byte per character, exactly as the text spells it.
            out.write(doc.getBytes("ISO-8859-1"));
        }
        return f;
    }

    /** In the PDF reader, opened as the app opens it: the local PDF loads at page 0 and shows its title. */
    @Test
    public void opensLocalPdfInReader() throws Exception {
        File pdf = writePdf(RuntimeEnvironment.getApplication().getCacheDir(), "Handbook", 5);
        // The file is passed both as the intent's data URI and as the `tempPath` extra.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf))
                .setClass(RuntimeEnvironment.getApplication(), PDFReaderActivity.class)
                .putExtra("knowledgeID", "kng-pdf-00000001")
                .putExtra("viewUrl", "/kng/view/kng-pdf-00000001.htm")
                .putExtra("tempPath", pdf.getAbsolutePath());
        PDFReaderActivity reader = Robolectric.buildActivity(PDFReaderActivity.class, intent).setup().get();
        // Searched for by type, since the reader builds the view inside its own layout.
        PDFPlayView view = find(reader.getWindow().getDecorView());
        // A hidden loading view marks the end of loading.
        SdkTestSupport.waitFor(() -> view.findViewById(R.id.rl_doc_loading).getVisibility() == View.GONE);
        assertEquals(0, view.getCurrentPage());
        assertEquals("Handbook", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Depth-first search that returns the first `PDFPlayView` found, or null when the tree has
     * none.
     */
    private static PDFPlayView find(View v) {
        if (v instanceof PDFPlayView) {
            return (PDFPlayView) v;
        }
        // The `instanceof` check in the loop condition ends the loop at once for views that are
        // not groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            PDFPlayView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A file that is not a PDF shows the failure view and reports the error. */
    @Test
    public void brokenFileShowsFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Used without attaching it to a window.
        PDFPlayView view = new PDFPlayView(activity);
        final List<String> events = new ArrayList<>();
        view.setOnPageLoadAndChangeListener(new PDFPlayView.OnPageLoadAndChangeListener() {
            public void onPageChanged(int currentPage, int totalCount) { events.add("page"); }
            public void loadComplete(int nbPages) { events.add("loaded"); }
            public void onError(Throwable t) { events.add("error"); }
        });
        File bad = new File(activity.getCacheDir(), "bad.pdf");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a pdf".getBytes());
        }
        view.openPdfFromFile(bad.getAbsolutePath(), 0);
        SdkTestSupport.waitFor(() -> !events.isEmpty());
        // An exact one-element list rules out any load or page event alongside the error.
        assertEquals(List.of("error"), events);
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_doc_load_failed).getVisibility());
    }
}
