/*
 * Robolectric test that follows a PDF from play to reading. PlayController starts
 * PdfLoadingActivity, which downloads and decrypts the file, then starts PDFReaderActivity with a
 * temporary copy. The test checks the page count the credit tracker sees, toggles the bottom bar
 * by tapping the PDF view, and drags to the second page. It then confirms a second reader opens on
 * that page and that destroying the first reader deletes the temporary file.
 */
package com.dradador.module.play;

import static com.dradador.module.play.PlayTestSupport.await;
import static com.dradador.module.play.PlayTestSupport.knowledge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dradador.module.App;
import com.dradador.module.play.pdf.PDFReaderActivity;
import com.dradador.module.play.pdf.PdfLoadingActivity;
import com.dradador.module.play.studyprocess.GlobaPointSystemConfig;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.studyprocess.pointsystem.request.GetGlobalScoreConfigRequest;
import com.fasterxml.jackson.databind.JsonNode;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** A PDF is downloaded, decrypted and opened in the reader, which counts its pages. */
@RunWith(RobolectricTestRunner.class)
public class PdfPlayTest {

    @BeforeClass
    public static void server() throws Exception {
        PlayTestSupport.startServer();
    }

    @Test
    public void pdfIsDownloadedDecryptedAndRead() throws Exception {
        PlayTestSupport.signIn();
        new GetGlobalScoreConfigRequest(new Handler(Looper.getMainLooper())).start();
        await("the score config", () -> GlobaPointSystemConfig.getInstance().IsEnabledCredit);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        JsonNode k = knowledge("kng-pdf-00000001");
        // The long positional argument list follows what a list row passes. Only the ID, URLs,
        // title and view URL come from the knowledge data; the rest are fixed values.
        PlayController.getPlayManager().play(list, k.path("ID").asText(), k.path("ID").asText(), 1, 1, 4,
                k.path("KnowledgeFileUrl").asText(), k.path("Title").asText(), "", k.path("HttpServerFilePath").asText(),
                k.path("Title").asText(), "", "", k.path("ViewUrl").asText(), 0, "", 1);
        Intent loading = shadowOf(list).getNextStartedActivity();
        assertEquals(PdfLoadingActivity.class.getName(), loading.getComponent().getClassName());

        PdfLoadingActivity loader = Robolectric.buildActivity(PdfLoadingActivity.class, loading).setup().get();
        // peek waits without taking the Intent, so getNextStartedActivity below still gets the
        // reader's Intent.
        await("the reader", () -> shadowOf(loader).peekNextStartedActivity() != null);
        Intent read = shadowOf(loader).getNextStartedActivity();
        assertEquals(PDFReaderActivity.class.getName(), read.getComponent().getClassName());
        // The download item for this knowledge must end with status 13 once the loader has
        // finished.
        assertEquals(13, App.getDownloadModule().getItem("kng-pdf-00000001").status);
        String tempPath = read.getStringExtra("tempPath");
        byte[] head = new byte[4];
        // Only the first four bytes are compared, because a decrypted PDF must begin with the %PDF
        // signature.
        System.arraycopy(Files.readAllBytes(new File(tempPath).toPath()), 0, head, 0, 4);
        assertEquals("%PDF", new String(head, StandardCharsets.ISO_8859_1));

        ActivityController<PDFReaderActivity> reader = Robolectric.buildActivity(PDFReaderActivity.class, read).setup();
        assertFalse(reader.get().isFinishing());
        // The tracker's page count comes from the opened document, which has 5 pages.
        await("the page count", () -> PointSystemStudyTrackHelper.getHelper().getPageCount() == 5);
        // a tap on the PDF view hides the bottom bar, the next shows it
        View page = reader.get().findViewById(com.dradador.elearning.zte.R.id.view_sdk_play_pdfView);
        assertEquals(View.VISIBLE, reader.get().findViewById(com.dradador.elearning.zte.R.id.reader_bottom).getVisibility());
        int[] at = new int[2];
        page.getLocationInWindow(at);
        // The tap point is the centre of the PDF view in window coordinates, so an event sent to
        // the decor view lands on the view.
        float x = at[0] + page.getWidth() / 2f, y = at[1] + page.getHeight() / 2f;
        View window = reader.get().getWindow().getDecorView();
        // Each loop turn is one tap. The expected visibility alternates GONE then VISIBLE,
        // starting from the VISIBLE state checked above.
        for (int bottom : new int[] {View.GONE, View.VISIBLE}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            assertEquals(bottom, reader.get().findViewById(com.dradador.elearning.zte.R.id.reader_bottom).getVisibility());
        }
        // a drag turns to the second page, where the document opens again
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Lifting the pointer one view height above where it went down makes an upward drag, which
        // the reader takes as a page turn.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y - page.getHeight(), 0));
        // Two seconds of main-looper time let the page turn settle before a new reader is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A second reader built from the same Intent must open at the page reached, not at the
        // start.
        PDFView again = Robolectric.buildActivity(PDFReaderActivity.class, read).setup().get().findViewById(com.dradador.elearning.zte.R.id.view_sdk_play_pdfView);
        await("the document opened again", () -> again.getPageCount() == 5);
        // Page numbers start at zero, so 1 is the second page.
        assertEquals(1, again.getCurrentPage());
        // Tearing down the first reader through pause, stop and destroy must delete the temporary
        // decrypted file.
        reader.pause().stop().destroy();
        assertFalse(new File(tempPath).exists());
    }
}
