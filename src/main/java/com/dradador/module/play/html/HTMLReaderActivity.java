/*
 * Shows an HTML article passed in the launching intent inside a WebView built in code, with a
 * bottom bar for collect, detail, comment and study-record actions. onCreate binds the layout
 * views, reads the knowledgeID, viewUrl and sourceType extras, loads the content and starts the
 * point-system tracking helper for an article. onResume, onPause and onDestroy start, pause and
 * stop that same shared helper. The study-over button sends an IlearnedRequest whose replies reach
 * the handler, where what 12 marks the study complete. Touches are watched before dispatch to tell
 * taps, which toggle the bottom bar, from vertical swipes.
 */
package com.dradador.module.play.html;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.play.AbsWithButtomLayoutActivity;
import com.dradador.module.play.studyprocess.CommentDialog;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper.FileType;
import com.dradador.module.play.studyprocess.pointsystem.request.IlearnedRequest;

public class HTMLReaderActivity extends AbsWithButtomLayoutActivity implements
		OnClickListener {
	private WebView webview;
	private LinearLayout containerView;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call sits
		// between super.onCreate and the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reader_activity);
		initView();
		 
		studyover.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			// knowledgeID and viewUrl are read when the button is pressed, by which time onCreate
			// has filled them; replies go to the handler field, which is built when the activity
			// is constructed.
			IlearnedRequest request = new IlearnedRequest(knowledgeID, viewUrl, handler);
			request.start();
			 showDialog();
			}
		});
		commentgetscore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the comment screen as its own activity, passing whether a comment already
				// exists and tagging the resource as an article.
				Intent dialog = new Intent(HTMLReaderActivity.this,
						CommentDialog.class);
				dialog.putExtra("IsCommented", helper.IsCommented());
				dialog.putExtra("knowledgeID", knowledgeID);
				dialog.putExtra("viewUrl", viewUrl);
				dialog.putExtra("fileType", FileType.ARTICLE.getValue());
				startActivity(dialog);

			}
		});

		// The WebView is created here rather than taken from the layout, and is added to the
		// container only further down.
		webview = new WebView(this);
		webview.setWebViewClient(new ReaderWebViewClient());
		// A scale of 0 leaves the WebView at its default zoom.
		webview.setInitialScale(0);
		// 收藏，评论等内容所需
		knowledgeID = getIntent().getStringExtra("knowledgeID");
		viewUrl = getIntent().getStringExtra("viewUrl");
		sourceType = getIntent().getIntExtra("sourceType", -1);
		sendRequest();
		// 资源内容

		containerView.addView(webview);
		// The intent must carry a "content" string; the HTML is rendered in UTF-8 with about:blank
		// as its base URL.
		webview.loadDataWithBaseURL("about:blank", getIntent()
				.getStringExtra("content").toString(), "text/html", "utf-8",
				null);

		// Registers for progress callbacks before starting, so the first updates reach
		// updateLocalProgress and updateLocalRemainStudyHour.
		helper.addPointSystemProgressListener(this);
		helper.start(this, knowledgeID, viewUrl, FileType.ARTICLE);
	}

	/**
	 * Binds the views of reader_activity to the fields inherited from the base activity; it must
	 * run after setContentView, or every lookup returns null.
	 */
	private void initView() {
		containerView = (LinearLayout) findViewById(R.id.reader_container);
		commentButton = (ImageView) findViewById(R.id.comment);
		collectButton = (ImageView) findViewById(R.id.collect);
		downloadlinear = (LinearLayout) findViewById(R.id.downloadlinear);
		detailButton = (ImageView) findViewById(R.id.detail);
		reader_bottom = (LinearLayout) findViewById(R.id.reader_bottom);
		preview_tv = (TextView) findViewById(R.id.preview_tv);
		remaintime = (TextView) findViewById(R.id.remaintime);
		studyprogress = (TextView) findViewById(R.id.studyprogress);
		studypoint = (TextView) findViewById(R.id.studypoint);
		studyover = (TextView) findViewById(R.id.studyover);
		commentgetscore = (TextView) findViewById(R.id.commentgetscore);
		trackprevent_layout = (RelativeLayout) findViewById(R.id.trackprevent_layout);
		jumptostudy = (TextView) findViewById(R.id.jumptostudy);

		pointsystem_layout = (LinearLayout) findViewById(R.id.pointsystem_layout);
		trackprevent_layout = (RelativeLayout) findViewById(R.id.trackprevent_layout);

		progresslayout = (LinearLayout) findViewById(R.id.progresslayout);

		/** 不需要下载应用 */
		downloadlinear.setVisibility(View.GONE);
		commentButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		jumptostudy.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the shared tracking helper and lets the download module carry on with its queue
		// before the activity is torn down.
		PointSystemStudyTrackHelper.getHelper().stop();
		App.getDownloadModule().proceedAllwithoutFailed();
		super.onDestroy();
	}

	/**
	 * Keeps every link the page follows inside this WebView: the URL is loaded here, and returning
	 * true tells the WebView not to hand it to another app.
	 */
	class ReaderWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		// Any of the four buttons brings the bottom bar back before its own action runs.
		reader_bottom.setVisibility(View.VISIBLE);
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
			break;
		}

	}

	@Override
	protected void onResume() {
		PointSystemStudyTrackHelper.getHelper().start(this, knowledgeID,
				viewUrl, FileType.ARTICLE);
		super.onResume();
	}

	@Override
	protected void onPause() {
		PointSystemStudyTrackHelper.getHelper().pause();
		super.onPause();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Watches each touch before the views get it; super is always called at the end, so the
		// WebView still scrolls and receives clicks.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downy = ev.getRawY();
			fullscreen = !fullscreen;
			break;

		// Example: ACTION_DOWN at raw y 400 flips fullscreen; an ACTION_UP at 550 is 150 px away
		// and sets fullscreen back to false, while one at 450 is only 50 px away and lets
		// FullScreenShowOrNot act on the flipped value.
		case MotionEvent.ACTION_UP:
			upy = ev.getRawY();
			// a vertical swipe leaves the bottom bar shown, a tap toggles it
			if (Math.abs(upy - downy) > 100) {
				fullscreen = false;
			} else {
				FullScreenShowOrNot();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 12 marks the article as fully studied: the helper is set to 100 percent with
			// no hours left and restarted, and the study-over button gives way to the enabled
			// comment-for-score button.
			case 12:
				PointSystemStudyTrackHelper helper = PointSystemStudyTrackHelper
						.getHelper();
				helper.setStudySchedule(100f);
				helper.setSurplusStudyHours(0);
				helper.start(HTMLReaderActivity.this, knowledgeID, viewUrl,
						FileType.ARTICLE);

				studyover.setVisibility(View.GONE);
				commentgetscore.setVisibility(View.VISIBLE);
				commentgetscore.setEnabled(true);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void updateLocalProgress(String progress) {
		super.updateLocalProgress(progress);
		// Any progress text containing 100, such as "100%", opens the dialog after the base class
		// has handled the update.
		if (progress.contains("100")) {
			showDialog();
		}

	}

	@Override
	public void updateLocalRemainStudyHour(String RemainStudyHour) {
		// Skips the update when the remaining-time view is not bound; when the text holds the
		// completion phrase, the progress label is forced to 100%.
		if (remaintime != null) {
			remaintime.setText(RemainStudyHour);
			if (RemainStudyHour.contains("恭喜你已完成"))
				studyprogress.setText("进度: 100%");
		}

	}

	@Override
	protected void startHelper() {
		PointSystemStudyTrackHelper.getHelper().start(this, knowledgeID,
				viewUrl, FileType.ARTICLE);
	}

}
