/*
 * Offers an app update from a dialog-style screen and downloads it through the system
 * DownloadManager. The confirm button runs clickPosition, which either queues a download of the
 * intent's url to one fixed APK path or rechecks a download already recorded. The download ID is
 * kept in the default shared preferences under DL_ID, and every later step reads that stored ID:
 * queryDownloadStatus looks it up, installs the APK on success and wipes the preferences on
 * failure or after launching the installer.
 */
package com.dradador.module.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.common.FileModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UpdateVersionDialogNew extends Activity {

    /**
     * Preference key for the DownloadManager ID; while it is present a download counts as already
     * started, so another tap checks its status instead of queuing a second one.
     */
    private static final String DL_ID = "downloadId";

    private FileModule fileModule = App.getFileModule();
    /**
     * Every download goes to this same path, so a new download replaces the old file and
     * installApk checks exactly this path.
     */
    private String downloadFilePath = fileModule.getSDCardDir("download")
            .getAbsolutePath()
            + "/Elearning.apk";
    private DownloadManager downloadManager;
    private SharedPreferences prefs;
    private String downurl;

    /**
     * Registered on the application context so it outlives this activity; it unregisters itself on
     * the first completion broadcast of any download, then checks the stored ID's status.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            App.getInstance().unregisterReceiver(this);
            queryDownloadStatus();
        }
    };

    private TextView updatemessage;
    private String updateDesc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        // UpdateVersionHandler fills both extras from the server's version map.
        downurl = getIntent().getExtras().getString("url");
        updateDesc = getIntent().getExtras().getString("Desc");
        // 获取系统服务管理类
        downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        // 初始化SharedPreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        updatemessage = (TextView) findViewById(R.id.updatemessage);
        updatemessage.setText(updateDesc);
        Button negativeButton = (Button) findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button positiveButton = (Button) findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                clickPosition();
            }
        });
    }

    @SuppressLint("NewApi")
    private void clickPosition() {
        // 先删除下载目录中的程序
        File file = new File(downloadFilePath);
        // A leftover APK is deleted only when no download is recorded, so a file that a tracked
        // download is still writing is left alone.
        if (file.exists() && !prefs.contains(DL_ID)) {
            file.delete();
        }
        // 先判断是否已经下载过该软件
        if (!prefs.contains(DL_ID)) {
            Request request = initDownloadManager();
            try {
                long downloadId = downloadManager.enqueue(request);
                // 把当前下载的ID保存起来
                prefs.edit().putLong(DL_ID, downloadId).commit();
                Toast.makeText(App.getInstance(), "已经加入下载队列，完成后将自动安装", Toast.LENGTH_SHORT).show();
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from enqueue closes the screen with no message; any
                // other failure is reported as an SD card problem.
                this.finish();
                return;
            } catch (Exception e) {
                Toast.makeText(App.getInstance(), "下载更新程序失败，请检查您的SD卡", Toast.LENGTH_SHORT).show();
                this.finish();
                return;
            }
        } else {
            // A download is already recorded, so its status decides what happens; if it has
            // already succeeded, for example, the installer opens at once.
            queryDownloadStatus();
        }
        // Reached after a new enqueue or a status check, so the receiver catches the next
        // completion broadcast even after this activity has finished.
        App.getInstance().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        this.finish();
    }

    @SuppressLint("NewApi")
    private Request initDownloadManager() {
        Uri uri = Uri.parse(encodeGB(downurl));
        DownloadManager.Request request = new Request(uri);
        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        // 设置文件类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downurl));
        request.setMimeType(mimeString);
        // 在通知栏中显示，默认就是显示的
        request.setNotificationVisibility(Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        // sdcard的目录下的download文件夹
        request.setDestinationUri(Uri.fromFile(new File(downloadFilePath)));
        request.setTitle("企业大学");
        return request;
    }

    public void queryDownloadStatus() {
        Query query = new Query();
        query.setFilterById(prefs.getLong(DL_ID, 0));
        Cursor c = downloadManager.query(query);
        // The lookup falls back to ID 0 when none is stored; if DownloadManager returns no row,
        // nothing is done and the cursor is still closed.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Paused and pending fall through to the running case, so all three only log and
                // wait for the completion broadcast.
                case DownloadManager.STATUS_PAUSED:
                    Log.v("down", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Log.v("down", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    // 正在下载，不做任何事情
                    Log.v("down", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // 完成
                    Log.v("down", "下载完成");
                    installApk();
                    break;
                case DownloadManager.STATUS_FAILED:
                    // 清除已下载的内容
                    Toast.makeText(App.getInstance(), "更新下载失败", Toast.LENGTH_SHORT).show();
                    Log.v("down", "STATUS_FAILED");
                    // On failure the download entry is removed and every default preference is
                    // cleared, not only DL_ID, so the next tap queues a fresh download.
                    downloadManager.remove(prefs.getLong(DL_ID, 0));
                    prefs.edit().clear().commit();
                    break;
            }
        }
        c.close();
    }

    private void installApk() {
        File updateApk = new File(downloadFilePath);
        if (!updateApk.exists()) {
            Toast.makeText(App.getContext(), "未找到更新apk文件", Toast.LENGTH_LONG).show();
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package installer opens on a file URI for the fixed path; the preferences are
            // cleared afterwards so the next update starts a new download.
            i.setDataAndType(Uri.parse("file://" + updateApk.toString()), "application/vnd.android.package-archive");
            startActivity(i);
            prefs.edit().clear().commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public String encodeGB(String string) {
        String[] split = string.split("/");
        for (int i = 1; i < split.length; i++) {
            try {
                if (i > 2) split[i] = URLEncoder.encode(split[i], "GB2312");
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
            split[0] = split[0] + "/" + split[i];
        }
        split[0] = split[0].replaceAll("\\+", "%20");
        return split[0];
    }
}
