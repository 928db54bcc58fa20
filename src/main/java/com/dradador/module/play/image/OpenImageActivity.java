/*
 * Shows one image from the intent's "Url" extra full screen in a zoomable PhotoView, with a bottom
 * bar for collect, detail, comment and study-record actions. init binds the views, reads the
 * knowledgeID, viewUrl and sourceType extras and starts loading the image through ImageLoader. The
 * loading listener then hides the spinner and reports the single page to the point-system helper.
 * Tracking runs with the PDF file type: started on the first onResume, resumed on later ones,
 * paused in onPause and stopped in onDestroy. The helper's title callback is relayed through a
 * handler that writes the last-learned title into the track-prevent text.
 */
package com.dradador.module.play.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dradador.elearning.zte.R;
import com.dradador.module.listener.TempKngTitleCallback;
import com.dradador.module.play.AbsWithButtomLayoutActivity;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper.FileType;
import com.dradador.module.util.CommonUtil;

import uk.co.senab.photoview.PhotoView;

public class OpenImageActivity extends AbsWithButtomLayoutActivity implements
		OnClickListener, TempKngTitleCallback {

	private PhotoView image;
	private FrameLayout contentlayout;
	private int width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		// The no-title feature and the full-screen flags are both set before setContentView, since
		// window features can't be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.openimagelayout);
		// The image and the progress spinner are looked up through different R classes from the
		// ones used for the other views.
		image = (PhotoView) findViewById(com.dradador.R.id.image);
		downloadButton = (ImageView) findViewById(R.id.download);
		commentButton = (ImageView) findViewById(R.id.comment);
		collectButton = (ImageView) findViewById(R.id.collect);
		downloadlinear = (LinearLayout) findViewById(R.id.downloadlinear);
		detailButton = (ImageView) findViewById(R.id.detail);
		contentlayout = (FrameLayout) findViewById(R.id.contentlayout);
		reader_bottom=(LinearLayout) findViewById(R.id.reader_bottom);
	    trackprevent_layout = (RelativeLayout) findViewById(R.id.trackprevent_layout);
		jumptostudy = (TextView) findViewById(R.id.jumptostudy);
		preClickBtn = (TextView) findViewById(R.id.trackprevent_tv);

		// 收藏，评论等内容所需
		knowledgeID = getIntent().getStringExtra("knowledgeID");
		viewUrl = getIntent().getStringExtra("viewUrl");
		sourceType = getIntent().getIntExtra("sourceType", -1);

		sendRequest();

		commentButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		jumptostudy.setOnClickListener(this);
		/** 不需要下载应用 */
		downloadlinear.setVisibility(View.GONE);

		// Tapping the content flips this class's own fullscreen flag and hides or shows the bottom
		// bar to match.
		contentlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fullscreen = !fullscreen;
				if (fullscreen) {
					reader_bottom.setVisibility(View.GONE);

				} else {
					reader_bottom.setVisibility(View.VISIBLE);
				}
			}
		});

		progress = (ProgressBar) findViewById(com.zalterix.sdk.course.R.id.progress);
		// A null or empty Url shows the default drawable, and so does a failed load.
		String url = getIntent().getStringExtra("Url");
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(com.dradador.R.drawable.ic_item_default)
				.showImageOnFail(com.dradador.R.drawable.ic_item_default).build();
		ImageLoader.getInstance().displayImage(url, image, mOptions,
				imageLoadingListener);

		// Registers for the last-learned title, which arrives in kngTitleCallback.
		PointSystemStudyTrackHelper.getHelper().setTempKngTitleCallback(this);
	}

	/**
	 * The toggle belongs to this instance and starts false with each new activity.
	 */
	private boolean fullscreen = false;
	private TextView preClickBtn;
	/**
	 * Message code the handler checks for when a title arrives.
	 */
	private final int GET_LAST_TITLE = 9;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect:
			collect();
			break;
		case R.id.detail:
			gotoDetail();
			break;
		case R.id.comment:
			comment();
			break;
		case R.id.jumptostudy:
			changeStudyRecord();
			break ;
		}
	}

	/**
	 * True until the first onResume, so the helper is started only once per instance and only
	 * resumed after that.
	 */
	private boolean isFirstRead = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirstRead) {
			// Tracking for an image uses the PDF file type, here and in startHelper.
			PointSystemStudyTrackHelper.getHelper().start(this, knowledgeID,
					viewUrl, FileType.PDF);
			isFirstRead = false;
		}else{
			PointSystemStudyTrackHelper.getHelper().resume();
		}
	}

	@Override
	protected void onPause() {
		// Pauses the helper before super.onPause, in the mirror order of onResume.
		PointSystemStudyTrackHelper.getHelper().pause();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		PointSystemStudyTrackHelper.getHelper().stop();
		super.onDestroy();
	}

	private ProgressBar progress = null;

	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// On failure the spinner stays visible, so updateLocalRemainStudyHour never reports
			// the page again.
			Toast.makeText(OpenImageActivity.this, "手机暂不支持，请至Web网站学习!",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Hiding the spinner is the sign, checked in updateLocalRemainStudyHour, that the
			// image has been shown.
			progress.setVisibility(View.GONE);
			// The image is its one page: read once shown.
			PointSystemStudyTrackHelper.getHelper().pageChange(0);
			PointSystemStudyTrackHelper.getHelper().updateProgressAndScore();
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

	@Override
	public void updateLocalRemainStudyHour(String RemainStudyHour) {
		// Each page-info reply forgets the page read, so a shown image reports it again.
		if (progress.getVisibility() == View.GONE) {
			// Progress is GONE only after onLoadingComplete, so the page is reported again only
			// once the image is on screen; the remaining-hours text itself is not displayed here.
			PointSystemStudyTrackHelper.getHelper().pageChange(0);
		}
	}

	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Builds the track-prevent label from the title. An empty title or the literal string
			// "null" is replaced by the non_end text. English puts the title after both strings
			// and other languages put it between them: title T gives have_learned + T +
			// to_record_score.
			if (msg.what == GET_LAST_TITLE) {
				String s = (String) msg.obj;
				if (TextUtils.isEmpty(s) || s.equals("null")) {
					s = getString(R.string.non_end);
				}

				String text = "";
				if (CommonUtil.isEnglish()) {
					text = getString(R.string.have_learned)
							+ getString(R.string.to_record_score) + s;
				} else {
					text = getString(R.string.have_learned)
							+ s
							+ getString(R.string.to_record_score);
				}

				preClickBtn.setText(text);
			}
		}

	};

	@Override
	protected void startHelper() {
		PointSystemStudyTrackHelper.getHelper().start(this, knowledgeID,
				viewUrl, FileType.PDF);
	}
	@Override
	public void kngTitleCallback(String title) {
		// The title is posted to the handler, which was created on the main thread, so the label
		// is set there whatever thread calls this.
		Message msg = new Message();
		msg.what = GET_LAST_TITLE;
		msg.obj = title;
		handler.sendMessage(msg);
		// Logs each title at error level under its own tag.
		Log.e("xuanke", "-pdf: title = " + title);
	}

}
