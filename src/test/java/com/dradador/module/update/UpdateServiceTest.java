/*
 * Checks the update check started from settings, run through Robolectric against the shared test
 * server. `check()` starts `UpdateService` and pumps the main looper until it either opens a
 * screen or shows a toast. It returns the screen's intent, or null when only a toast appeared. The
 * first test reads the published version from the server's "main" data and compares it with the
 * dialog's message, then follows the "update" tap into the system `DownloadManager`. The second
 * test briefly sets the published version code to the installed one and restores it afterwards.
 */
package com.dradador.module.update;

import static com.dradador.module.ScreenTestSupport.className;
import static com.dradador.module.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.ScreenTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The update check from settings: a newer published version opens the update dialog with its notes, and "update" downloads this org's package. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once for the class; every `check()` call queries it.
        ScreenTestSupport.startServer();
    }

    /**
     * Passes the extra flag 1 to the service and runs one start command (flags 0, start id 1); the
     * result is whatever the service launched while the looper was pumped.
     */
    private static Intent check() {
        Robolectric.buildService(UpdateService.class, new Intent().putExtra("flag", 1)).create().startCommand(0, 1);
        Intent[] dialog = new Intent[1];
        // `getNextStartedActivity` removes the intent it returns, so it is captured in the array
        // inside the condition; the lambda cannot assign a local directly.
        waitFor(() -> (dialog[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || ShadowToast.getTextOfLatestToast() != null);
        return dialog[0];
    }

    @Test
    public void aNewerVersionOpensTheUpdateDialog() throws Exception {
        ScreenTestSupport.configureOrg();
        // Read before `check()` so the expected description comes from the same server data the
        // service fetched.
        JsonNode version = ScreenTestSupport.server.data("main").path("version");
        Intent dialog = check();
        assertEquals(UpdateVersionDialogNew.class.getName(), className(dialog));
        String url = dialog.getStringExtra("url");
        assertTrue(url, url.endsWith("/download/Elearning_" + App.getGuideModule().getOrgCode() + ".apk"));

        // Building the dialog from the captured intent gives it the same url extra checked above.
        UpdateVersionDialogNew shown = Robolectric.buildActivity(UpdateVersionDialogNew.class, dialog).setup().get();
        assertEquals(version.path("Desc").asText(), ((TextView) shown.findViewById(R.id.updatemessage)).getText().toString());

        // "update" queues the package at its own address
        shown.findViewById(R.id.positiveButton).performClick();
        DownloadManager downloads = (DownloadManager) shown.getSystemService(Context.DOWNLOAD_SERVICE);
        // The click stores the queued request's id under "downloadId"; the test finds the request
        // through it.
        long id = PreferenceManager.getDefaultSharedPreferences(shown).getLong("downloadId", -1);
        // The outer `shadowOf` reads the queued `Request` from the shadowed `DownloadManager`, and
        // the inner one exposes that request's URI.
        assertEquals(url, shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

        // a second tap while it downloads leaves the file being written alone
        java.io.File apk = new java.io.File(App.getFileModule().getSDCardDir("download"), "Elearning.apk");
        // An empty file at the download target lets the test see whether a second tap removes it.
        apk.createNewFile();
        // A fresh dialog from the same intent stands for the user tapping "update" again.
        Robolectric.buildActivity(UpdateVersionDialogNew.class, dialog).setup().get().findViewById(R.id.positiveButton).performClick();
        assertTrue(apk.exists());
    }

    @Test
    public void theInstalledVersionIsCurrent() {
        com.fasterxml.jackson.databind.node.ObjectNode version =
                (com.fasterxml.jackson.databind.node.ObjectNode) ScreenTestSupport.server.data("main").path("version");
        int published = version.path("VersionCode").asInt();
        // The server's JSON is mutable and shared, so an equal version code makes the published
        // version no newer than the installed one.
        version.put("VersionCode", App.getLocalVersionCode());
        try {
            // No screen was started, so the waiting loop ended on the toast.
            assertEquals(null, check());
            assertEquals(App.getInstance().getString(R.string.aready_latest_version), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in `finally` so later tests on the shared server still see the published
            // version.
            version.put("VersionCode", published);
        }
    }
}
