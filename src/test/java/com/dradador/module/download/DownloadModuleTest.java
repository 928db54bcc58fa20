/*
 * Exercises the app's DownloadModule end to end against the test server, comparing each result
 * byte for byte with what the file URL serves. One item is downloaded, truncated to mimic a stop,
 * resumed, saved and reloaded through a new JsonDownloadItemProvider, then deleted. A second item
 * with the same URL checks that files don't collide. All steps share one module and one file, so
 * their order matters.
 */
package com.dradador.module.download;

import static com.dradador.module.play.PlayTestSupport.await;
import static com.dradador.module.play.PlayTestSupport.knowledge;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradador.module.App;
import com.dradador.module.play.PlayTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;

/** The download engine: downloads, resumes a stopped download from where it stopped (Range), keeps and deletes its records. */
@RunWith(RobolectricTestRunner.class)
public class DownloadModuleTest {

    @BeforeClass
    public static void server() throws Exception {
        PlayTestSupport.startServer();
    }

    @Test
    public void downloadsResumesAndDeletesKeepingItsRecords() throws Exception {
        PlayTestSupport.signIn();
        DownloadModule downloads = App.getDownloadModule();
        JsonNode k = knowledge("kng-video-000001");
        String url = k.path("KnowledgeFileUrl").asText();
        // Both URL slots get the knowledge item's file URL, and the title fields get its Title.
        DownloadItem item = new DownloadItem("kng-video-000001", "kng-video-000001", 1, 1, 9, url, k.path("Title").asText(),
                "", url, k.path("Title").asText(), "", "", k.path("ViewUrl").asText(), 0, "");
        downloads.begin(item);
        // await polls until the module's record for this id reports DOWNLOAD_SUCCESS.
        await("the download", () -> downloads.getItem("kng-video-000001").status == DownloadModule.DOWNLOAD_SUCCESS);
        byte[] whole;
        // The reference bytes are read straight from the URL, independent of the module.
        try (java.io.InputStream in = new URL(url).openStream()) {
            whole = in.readAllBytes();
        }
        File file = new File(downloads.getItem("kng-video-000001").filePath);
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));

        // stopped after 1000 bytes: proceeding asks only for the rest
        DownloadItem stored = downloads.getItem("kng-video-000001");
        // Cutting the file to 1000 bytes and setting currentSize and status to match mimics a
        // download stopped partway. The file only equals the whole again if the resume starts at
        // byte 1000 and appends the rest.
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(1000);
        }
        stored.currentSize = 1000;
        stored.status = DownloadModule.DOWNLOAD_STOP;
        // The stopped record is the only one counted as downloading.
        assertEquals(1, downloads.getAllDownloading().size());
        downloads.proceed(stored);
        await("the resumed download", () -> stored.status == DownloadModule.DOWNLOAD_SUCCESS);
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));

        // the records survive in download.json
        downloads.save();
        // A freshly built provider reads stored records, so a SUCCESS status here shows that
        // save() wrote them.
        JsonDownloadItemProvider reloaded = new JsonDownloadItemProvider();
        assertEquals(DownloadModule.DOWNLOAD_SUCCESS, reloaded.get("kng-video-000001").status);

        // another item whose address ends in the same name keeps its own file
        DownloadItem copy = new DownloadItem("kng-video-copy", "kng-video-copy", 1, 1, 9, url, "", "", url, "", "", "", "", 0, "");
        downloads.begin(copy);
        await("the second download", () -> copy.status == DownloadModule.DOWNLOAD_SUCCESS);
        downloads.delete("kng-video-copy");
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));

        // Delete must clear the in-memory record, the stored record and the file, leaving nothing
        // in the downloaded list.
        downloads.delete("kng-video-000001");
        assertNull(downloads.getItem("kng-video-000001"));
        assertNull(new JsonDownloadItemProvider().get("kng-video-000001"));
        assertFalse(file.exists());
        assertTrue(downloads.getAllDownloaded().isEmpty());
    }
}
