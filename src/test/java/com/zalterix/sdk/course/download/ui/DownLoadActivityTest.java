/*
 * Drives the SDK's course downloads end to end against the server. One user's `DownloadManager`
 * downloads a video, which then shows up in the package list and the package's task list. Deleting
 * it there removes both the database record and the file. The test then runs twelve downloads at
 * once and checks that each one's status agrees in memory and in the database. Lastly, a
 * downloaded document hands its reader token to a registered callback on a single tap. Statuses
 * are compared as numbers: 15 for a finished file and 14 for one the server lacks.
 */
package com.zalterix.sdk.course.download.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalterix.sdk.SdkTestSupport;
import com.zalterix.sdk.course.download.DownloadManager;
import com.zalterix.sdk.course.download.R;
import com.zalterix.sdk.course.download.bean.DownloadTaskInfo;
import com.zalterix.sdk.course.download.db.DownLoadDBHelperDaoImp;
import com.zalterix.sdk.course.download.logic.DownloadDocInfoCallback;
import com.zalterix.sdk.course.download.logic.PlayLogic;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownLoadActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkTestSupport.server();
    }

    /**
     * A course file downloads into the SDK's database and storage, the download list shows its
     * package, the package screen its task, and deleting it there removes record and file.
     */
    @Test
    public void downloadsListsAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers block counts (100000 total, 50000 free, 50000 available) for external storage,
        // so space queries on it return these figures.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        DownloadManager manager = DownloadManager.getInstance(app, "u-1001", 2);
        manager.setDownloadNetworkType(1);
        // The list is checked right after the call with no waiting, so the callback must run
        // during `addProgramTask`, once, and report a new task.
        final List<Boolean> appended = new ArrayList<>();
        manager.addProgramTask("pkg-1", "k-1", "f-video-1", server.base() + "/files/sdk/course-intro.mp4", "", "",
                "新员工入职", "课程介绍", "{\"fileType\":\"video\"}", 0, (task, isNew) -> appended.add(isNew));
        assertEquals(List.of(true), appended);
        SdkTestSupport.waitFor(() -> manager.getDownloadTaskInfo("pkg-1", "k-1").getStatus() == 15);
        String path = manager.getDownloadTaskFilePath("pkg-1", "k-1", server.base() + "/files/sdk/course-intro.mp4");
        // The whole 64000-byte file must be on disk.
        assertEquals(64000, new File(path).length());

        ActivityController<DownLoadActivity> list = Robolectric.buildActivity(DownLoadActivity.class).setup();
        // One simulated second lets the screen load its packages before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView packages = list.get().findViewById(R.id.list_download_package);
        assertEquals(1, packages.getAdapter().getCount());
        // Passing a null convert view makes the adapter build a fresh row.
        TextView packageTitle = packages.getAdapter().getView(0, null, packages).findViewById(R.id.tv_item_title);
        assertEquals("新员工入职", packageTitle.getText().toString());

        Intent intent = new Intent(app, DownLoadItemActivity.class)
                .putExtra("taskStatusType", "finishedDownloadTask")
                .putExtra("packageId", "pkg-1")
                .putExtra("packageTitle", "新员工入职");
        DownLoadItemActivity items = Robolectric.buildActivity(DownLoadItemActivity.class, intent).setup().get();
        ListView tasks = items.findViewById(R.id.list_download_item);
        assertEquals(1, tasks.getAdapter().getCount());
        assertEquals("课程介绍", ((DownloadTaskInfo) tasks.getAdapter().getItem(0)).getTitle());

        // Edit mode first, then selecting row 0, then delete: the selection only counts in edit
        // mode.
        items.findViewById(R.id.tv_edit).performClick();
        tasks.performItemClick(null, 0, 0);
        items.findViewById(R.id.tv_delete).performClick();
        DownLoadDBHelperDaoImp db = DownLoadDBHelperDaoImp.getInstance(app);
        // Waits on the database, since the removal finishes on another thread.
        SdkTestSupport.waitFor(() -> db.getAllCourseWareByCourseID("u-1001", "pkg-1").isEmpty());
        // A further half second lets the screen finish once its list is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(items.isFinishing());
        assertTrue(!new File(path).exists());
        assertNull(db.getCourseWare("u-1001", "k-1", server.base() + "/files/sdk/course-intro.mp4"));

        // Several files at once, every third one missing: each ends finished or failed, in memory and in the database.
        for (int i = 0; i < 12; i++) {
            // Entries with i % 3 == 2 (2, 5, 8, 11) point at a missing file, so 4 of the 12 fail;
            // the n query keeps all 12 URLs distinct.
            String url = server.base() + (i % 3 == 2 ? "/files/sdk/missing.mp4?n=" : "/files/sdk/course-intro.mp4?n=") + i;
            manager.addProgramTask("pkg-2", "k-2-" + i, "f-video-1", url, "", "", "新员工入职", "课程介绍", "{}", 0, null);
        }
        for (int i = 0; i < 12; i++) {
            String id = "k-2-" + i;
            int status = i % 3 == 2 ? 14 : 15;
            // `id` and `status` are per-iteration locals, so each lambda captures its own values.
            SdkTestSupport.waitFor(() -> manager.getDownloadTaskInfo("pkg-2", id).getStatus() == status);
        }
        for (int i = 0; i < 12; i++) {
            // The URL is rebuilt because database records are looked up by user, knowledge id and
            // URL together.
            String url = server.base() + (i % 3 == 2 ? "/files/sdk/missing.mp4?n=" : "/files/sdk/course-intro.mp4?n=") + i;
            assertEquals(i % 3 == 2 ? 14 : 15, db.getCourseWare("u-1001", "k-2-" + i, url).getStatus());
        }
        // Looking a task up by its knowledge id alone keeps its download address.
        db.getTask("u-1001", "pkg-2", "k-2-0", "");
        assertEquals(server.base() + "/files/sdk/course-intro.mp4?n=0", manager.getDownloadTaskInfo("pkg-2", "k-2-0").getKngUrl());

        // A downloaded document: one tap hands its reader token to the host once.
        manager.addProgramTask("pkg-3", "k-doc-1", "f-doc-1", "", "", "", "员工手册", "手册", "{}", 2, null);
        SdkTestSupport.waitFor(() -> manager.getDownloadTaskInfo("pkg-3", "k-doc-1").getStatus() == 15);
        final List<String> opened = new ArrayList<>();
        // Registers on the `PlayLogic` singleton, which the task screen calls when a document row
        // is tapped.
        PlayLogic.getIns().registerDocPlay(new DownloadDocInfoCallback() {
            @Override
            public void onDownloadDocResultInfo(Context context, String packageId, String knowledgeId, String docId, String host, String token,
                                                String type, int pageSize, String title, String filePath, String model, String json, String imgJson) {
                opened.add(docId + " " + token + " " + title);
            }
        });
        Intent docs = new Intent(app, DownLoadItemActivity.class)
                .putExtra("taskStatusType", "finishedDownloadTask")
                .putExtra("packageId", "pkg-3")
                .putExtra("packageTitle", "员工手册");
        ListView docTasks = Robolectric.buildActivity(DownLoadItemActivity.class, docs).setup().get().findViewById(R.id.list_download_item);
        docTasks.performItemClick(null, 0, 0);
        // A single entry means the tap delivered exactly once, with the doc id, token and title
        // the server returned.
        assertEquals(List.of("doc-1001 tk-doc-1001 手册"), opened);
    }
}
