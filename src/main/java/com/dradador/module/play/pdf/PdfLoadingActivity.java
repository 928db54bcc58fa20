/*
 * Downloads a knowledge item's encrypted PDF, decrypts it to a cache file and opens
 * PDFReaderActivity on it. Download status callbacks become Handler messages: status 13 opens the
 * reader, -1 or 12 shows an unsupported-type toast, and every message finishes the activity.
 * onResume opens the reader directly if the item has already reached 13. Other downloads are
 * paused in onCreate and resumed on back press and in onDestroy.
 */
package com.dradador.module.play.pdf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dradador.android.widget.ProgressWheel;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Constant;
import com.dradador.module.common.DownloadHelper;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;
import com.dradador.module.play.video.BaseActivity;
import com.dradador.module.util.FileEnDecryptUtils;
import com.dradador.module.util.Mylog;

import java.io.File;

/**
 * 
 * @Package com.dradador.module.play.pdf
 * @Description: PDF加载
 * 
 */
public class PdfLoadingActivity extends BaseActivity implements
		DownloadModule.DownloadListener, DownloadHelper.DownloadOrnotListener {

	private DownloadModule downloadModule;
	private DownloadItem result = null;
	private ProgressWheel progressBar;
	private String knowledgeID;
	private String viewUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dradador_initpdflayout);
		downloadModule = App.getDownloadModule();
		downloadModule.stopAllwithoutFailed();
		progressBar = (ProgressWheel) findViewById(R.id.progressBar);
		result = (DownloadItem) getIntent()
				.getSerializableExtra("downloadItem");
		knowledgeID = getIntent().getStringExtra("knowledgeID");
		viewUrl = getIntent().getStringExtra("viewUrl");
		DownloadHelper.getDownloadHelper().begin(this, result, true);
		Mylog.getIns().i("视频/文档播放: 进入加载页面,knowledgeID="+knowledgeID+"~~~viewUrl="+viewUrl);
	}

	@Override
	public void onBackPressed() {
		// The intent may carry no downloadItem; a null result throws here and is caught, so
		// leaving the screen still proceeds.
		try {
			// 13: download finished
			if (result.status != 13) {
				downloadModule.stop(result.id);
			}
			downloadModule.proceedAllwithoutFailed();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}

	public static final int FLUSH = 0x3E8;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
			case 12:
				Toast.makeText(PdfLoadingActivity.this,
						R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT)
						.show();
				break;
			case 13:
				DownloadItem item = (DownloadItem) msg.obj;
				openPDFReader(item.filePath);
				break;
			}
			// With no default case, a message with any other code still reaches this finish.
			finish();
		};
	};

	@Override
	public void onStatusChanged(DownloadItem item) {
		// Only statuses -1, 12 and 13 are forwarded; the item is attached only for 13, because the
		// handler needs its filePath.
		if (item.status == -1) {
			handler.sendEmptyMessage(-1);
		}

		if (item.status == 12) {
			handler.sendEmptyMessage(12);
		}
		if (item.status == 13) {
			Message msg = new Message();
			msg.what = 13;
			msg.obj = item;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onPercentChanged(DownloadItem item, int percent) {
		// Scales percent 0..100 to 0..360 for the wheel. For example, 50 gives 180, and the int
		// cast truncates 33 × 3.6 = 118.8 to 118.
		progressBar.setProgress((int) (percent * 3.6), "下载完成");
	}

	@Override
	protected void onResume() {
		App.getDownloadModule().addListener(this);
		DownloadHelper.getDownloadHelper().addDownloadOrnotListener(this);
		// Covers a download that finished while no listener was registered, because onStop removes
		// this listener.
		if (result != null) {
			DownloadItem tem = App.getDownloadModule().getItem(result.id);
			if (tem != null && tem.status == 13) {
				openPDFReader(tem.filePath);
				finish();
			}
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		App.getDownloadModule().removeListener(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		App.getDownloadModule().proceedAllwithoutFailed();
		DownloadHelper.getDownloadHelper().removeDownloadOrnotListener();
		super.onDestroy();
	}

	@Override
	public void confirmDownload(boolean download) {
		// Only a false answer closes the screen; true leaves it waiting for status callbacks.
		if (!download) {
			finish();
		}

	}

	public void openPDFReader(String pdfUri) {
		File file = new File(pdfUri);
		if (file.exists()) {
			// Sets the shared Constant.AES_KEY from a fixed prefix and the first 12 characters of
			// knowledgeID before decrypting. knowledgeID must have at least 12 characters, or
			// substring throws.
			Constant.AES_KEY = "zjdh" + knowledgeID.substring(0, 12);
			String decryPath = File.separator + "decry" + File.separator;
			// getExternalCacheDir returns null when shared storage is unavailable, so the
			// sdcard_unmounted toast is shown instead.
			if (getExternalCacheDir() != null) {
				// Every item decrypts to this one fixed path. The reader receives it both as the
				// intent's data URI and as the tempPath extra.
				String tempPath = getExternalCacheDir() + decryPath + "decry.pdf";
				File tempFile = new File(tempPath);
				if (FileEnDecryptUtils.getIns().decryptFile(file.getAbsolutePath(), tempPath)
						&& tempFile.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(tempFile));
					intent.putExtra("knowledgeID", knowledgeID);
					intent.putExtra("viewUrl", viewUrl);
					intent.putExtra("tempPath", tempPath);
					intent.setClass(PdfLoadingActivity.this, PDFReaderActivity.class);
					startActivity(intent);
				}
			}else {
				Toast.makeText(this, R.string.sdcard_unmounted, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(PdfLoadingActivity.this, R.string.unsuportTypeToastContent,
					Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
