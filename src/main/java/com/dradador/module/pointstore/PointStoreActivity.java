/*
 * Shows the point store, or an item page, in a ProgressWebView and exposes a pointStore bridge
 * that lets page script start knowledge playback. With a url extra it loads the h5 base plus that
 * path and sets the title from the isFree extra. Without one it loads a mobile login URL built
 * from the stored account ID, org code and user ID. A spinner image shows while a page loads and
 * hides when it finishes, and every resume reloads the page.
 */
package com.dradador.module.pointstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dradador.android.widget.ProgressWebView;
import com.dradador.common.PrefModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.account.AccountModule;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.play.PlayKnowledgeListHelper;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;

public class PointStoreActivity extends AbsActivity {
	private ProgressBar bar;
	private ProgressWebView detailView;
	private ImageView imgProgress;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// With no page history, the case falls through to default and the base class handles
			// the button.
			if (detailView.canGoBack()) {
				detailView.goBack();
				return true;
			}
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with page history goes to the previous page and consumes the key. Every other key
		// goes to the base class.
		boolean result = false;
		if (detailView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			detailView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		detailView.reload();
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.examdetail_layout);
		Intent intent = getIntent();

		// Default title. It is replaced only when a url extra is given and isFree is 1 or 2;
		// comparing with the constant first means a missing isFree leaves the default in place.
		mTitle = "积分商城";
		if (intent.hasExtra("url")) {
			if ("1".equals(intent.getStringExtra("isFree"))) {
				mTitle = "立即购买";
			}

			if ("2".equals(intent.getStringExtra("isFree"))) {
				mTitle = "立即兑换";
			}
		}

		initActionbar();
		setTitle(mTitle);
		bar = (ProgressBar) findViewById(com.zalterix.sdk.course.R.id.progress);
		// The layout's progress bar stays hidden, and loading is shown by the animated image
		// instead.
		bar.setVisibility(View.GONE);
		imgProgress = (ImageView) findViewById(R.id.img_progress);
		imgProgress.setImageResource(R.drawable.anims);
		AnimationDrawable anim = (AnimationDrawable) imgProgress.getDrawable();
		anim.start();
		detailView = (ProgressWebView) findViewById(R.id.exam_webview);
		WebSettings webSetting = detailView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		detailView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			};

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showDialog();
				super.onPageStarted(view, url, favicon);
			};

			public void onPageFinished(WebView view, String url) {
				closeDialog();
				super.onPageFinished(view, url);
			};

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Certificate errors are left to the base class handling.
				super.onReceivedSslError(view, handler, error);
			}
		});
		WebSettings setting = detailView.getSettings();
		// With caching off, each reload, including the one in onResume, fetches the page again
		// from the network.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 设置插件
		setting.setPluginState(WebSettings.PluginState.ON);
		// A wide viewport with overview mode lays the page out at its own width and zooms out to
		// fit the screen.
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);

		PrefModule pm = App.getPrefModule();
		AccountModule am = App.getAccountModule();
		String url = Global.getProperty("h5");
		if (intent.hasExtra("url")) {
			String url1 = intent.getStringExtra("url");
			detailView.loadUrl(url + url1);
			Mylog.getIns().i("多语言 : H5URL9 = " + url + url1);

		} else {
			// Example: account ID a, org code o and user ID u fill the three placeholders as
			// name=a, orgcode=o and ID=u. CommonUtil supplies the path pieces around them.
			String url1 = String.format(
					url + CommonUtil.getCommon()
							+ "/MobileLoginNew.ashx?name=%s&orgcode=%s&" + CommonUtil.getFrom()
							+ "/trans/integralindexphone.htm&ID=%s", pm.getAccountID(),
					pm.getOrgCode(), am.getUserID());
			detailView.loadUrl(url1);
			Mylog.getIns().i("多语言 : H5URL10 = " + url1);
		}
		detailView.addJavascriptInterface(new JavaJavaScriptClass(), "pointStore");
	}

	class JavaJavaScriptClass {
		@JavascriptInterface
		public void jsCallAndroid(String ID, String KnowledgeType, String FileType, String KnowledgeFileUrl, String Title,
				String ImageUrl, String HttpServerFilePath, String CreateDate, String CreateUserName, String ViewUrl) {
			int Type = Integer.parseInt(KnowledgeType);
			int filetype = Integer.parseInt(FileType);

			// Resource state is 0 except for type 6 with file type 12, which gives 3. Non-numeric
			// type strings make parseInt throw NumberFormatException before playback is attempted.
			int resourceState = 0;
			if (Type == 6 && filetype == 12) {
				resourceState = 3;
			}

			PlayKnowledgeListHelper mHelper = null;
			mHelper = new PlayKnowledgeListHelper(PointStoreActivity.this);
			mHelper.playKnowledge(PointStoreActivity.this, ID, Integer.parseInt(KnowledgeType), Integer.parseInt(FileType),
					KnowledgeFileUrl, Title, ImageUrl, HttpServerFilePath, CreateDate, CreateUserName, ViewUrl, resourceState, 0);
		}

	}

	public void showDialog() {
		imgProgress.setVisibility(View.VISIBLE);
	}

	public void closeDialog() {
		imgProgress.setVisibility(View.INVISIBLE);
	}

}
