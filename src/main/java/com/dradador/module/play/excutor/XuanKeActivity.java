/*
 * Plays web courseware. It takes the url, title and PlayItem from the intent and loads the url in
 * a WebView with JavaScript and DOM storage on. Link clicks stay inside the view. While the screen
 * is showing, study time goes to PointSystemStudyTrackHelper: start on resume, pause on pause,
 * stop on destroy. Back steps through the page history before leaving.
 */
package com.dradador.module.play.excutor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.play.PlayItem;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.video.InterceptorTouchEventActivity;

/**
 * SCORM(H5)课件和学爷课程的网页播放：加载url，并按XUANKE类型记录学习时长
 */
public class XuanKeActivity extends InterceptorTouchEventActivity {

	private WebView webView;
	private PlayItem playItem;
	private String knowledgeID;
	private String viewUrl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xuankelayout);

		String url = getIntent().getStringExtra("url");
		playItem = (PlayItem) getIntent().getSerializableExtra("playItem");
		String title = getIntent().getStringExtra("title");
		// A title passed in the intent wins; the PlayItem title is used only when none was passed.
		if (TextUtils.isEmpty(title) && playItem != null) {
			title = playItem.title;
		}
		// Without a PlayItem, knowledgeID stays null and no study time is tracked in the lifecycle
		// methods below.
		if (playItem != null) {
			knowledgeID = playItem.knowledgeID;
			viewUrl = playItem.viewUrl;
		}

		TextView titleView = (TextView) findViewById(R.id.xuanke_title);
		titleView.setText(title);
		findViewById(R.id.xuanke_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		webView = (WebView) findViewById(com.dradador.R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Loading each link in this same view, instead of handing it to a browser, keeps
				// the course inside the activity.
				view.loadUrl(link);
				return true;
			}
		});
		// An empty url ends the activity with a toast; the views and the back button are already
		// set up by this point.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		webView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (knowledgeID != null) {
			PointSystemStudyTrackHelper.getHelper().start(this, knowledgeID, viewUrl,
					PointSystemStudyTrackHelper.FileType.XUANKE);
		}
	}

	@Override
	protected void onPause() {
		if (knowledgeID != null) {
			PointSystemStudyTrackHelper.getHelper().pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (knowledgeID != null) {
			PointSystemStudyTrackHelper.getHelper().stop();
		}
		// Runs on every destroy, whether or not study time was tracked.
		App.getDownloadModule().proceedAllwithoutFailed();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first steps back through the pages visited in the WebView and closes the activity
		// only when there is no history left.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
