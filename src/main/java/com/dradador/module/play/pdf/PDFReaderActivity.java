/*
 * Shows a decrypted PDF in the inherited viewer and drives study tracking through the shared
 * PointSystemStudyTrackHelper singleton. The first onResume starts tracking with knowledgeID and
 * viewUrl, later resumes call resume, onPause pauses and onDestroy stops it. onDestroy also
 * deletes the decrypted copy and restarts queued downloads. Title callbacks from the helper pass
 * through a Handler to update the trackprevent_tv tip text.
 */
package com.dradador.module.play.pdf;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.listener.TempKngTitleCallback;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.FileEnDecryptUtils;
import com.dralaren.document.DecodeService;
import com.dralaren.document.DecodeServiceBase;

import org.vudroid.pdfdroid.codec.PdfContext;

/**
 * 
 * @Package com.dradador.module.play.pdf
 * @Description: pdf阅读器
 * 
 */
public class PDFReaderActivity extends BaseViewerActivity implements
		TempKngTitleCallback {
	/**
	 * True until the first onResume has started tracking; every later resume calls resume instead
	 * of start.
	 */
	private Boolean isFirstRead = true;

	@Override
	protected DecodeService createDecodeService() {
		DecodeService decodeService = new DecodeServiceBase(new PdfContext());
		return decodeService;
	}

	@Override
	protected void onResume() {
		if (isFirstRead) {
			PointSystemStudyTrackHelper.getHelper().start(this,
					this.knowledgeID, this.viewUrl,
					PointSystemStudyTrackHelper.FileType.PDF);
			isFirstRead = false;
		} else {
			PointSystemStudyTrackHelper.getHelper().resume();
		}
		super.onResume();
		// Set again on every resume, after super.onResume, so title callbacks reach this instance.
		PointSystemStudyTrackHelper.getHelper().setTempKngTitleCallback(this);
	}

	@Override
	protected void onDestroy() {
		FileEnDecryptUtils.getIns().deleteDecryFile(this);
		App.getDownloadModule().proceedAllwithoutFailed();
		PointSystemStudyTrackHelper.getHelper().stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		PointSystemStudyTrackHelper.getHelper().pause();
		super.onPause();
	}

	private final int LAST_TITLE = 7;
	// Title callbacks may arrive off the UI thread, so the text view is updated via the handler
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == LAST_TITLE) {
				String lastTitle = (String) msg.obj;
				// A missing title and the literal text "null" both fall back to the non_end
				// string.
				if (TextUtils.isEmpty(lastTitle) || lastTitle.equals("null")) {
					lastTitle = getString(R.string.non_end);
				}
				String tip;
				if (!CommonUtil.isEnglish()) {
					tip = getString(R.string.have_learned) + lastTitle
							+ getString(R.string.to_record_score);
				} else {
					tip = getString(R.string.have_learned) + lastTitle
							+ getString(R.string.to_record_score);
				}
				trackprevent_tv.setText(tip);
			}
		}
	};

	/**
	 * Only posts the title; the text view is changed later in handleMessage.
	 */
	@Override
	public void kngTitleCallback(String title) {
		Message msg = new Message();
		msg.what = LAST_TITLE;
		msg.obj = title;
		mHandler.sendMessage(msg);
		Log.e("xuanke", "-pdf: title = " + title);
	}

}
