/*
 * Hosts a WebView that logs the saved account into the H5 site and then opens its card activation
 * page. seturl must run before loadUrl because it fills the url field. While pages load, an
 * animated progress image is shown, and the first part of each page title is pushed onto a title
 * stack that back navigation pops. Pages reach native playback through the "pointStore" JavaScript
 * object; its call acts only when the page last started is on the configured H5 host, and then it
 * hands the item to PlayKnowledgeListHelper.
 */
package com.dradador.module.play;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dradador.common.PrefModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;

import java.util.ArrayList;
import java.util.List;

public class MyStudyCardActivity extends AbsActivity {

	private WebView webView;
	public String url;
	private List<String> titles = new ArrayList<String>();
	private ImageView imgProgress;
	/**
	 * Volatile because onPageStarted writes it on the UI thread, while JavaScript interface
	 * methods read it on a different thread.
	 */
	private volatile String currentPageUrl;

	public static boolean isH5Page(String pageUrl) {
		if (pageUrl == null) {
			return false;
		}
		String baseHost = Uri.parse(Global.getProperty("h5")).getHost();
		return baseHost != null
				&& baseHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	@Override
	public void onBackPressed() {
		// Dropping the last title and showing the new top keeps the action bar in step with the
		// page being returned to; the isEmpty checks cover pages whose titles had no dash and so
		// were never pushed.
		if (webView.canGoBack()) {
			webView.goBack();
			if (!titles.isEmpty()) titles.remove(titles.size() - 1);
			if (!titles.isEmpty()) setTitle(titles.get(titles.size() - 1));
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		switch (item.getItemId()) {
		// With no WebView history there is no break, so control falls into default and the
		// superclass handles the home button.
		case android.R.id.home: {
			if (webView.canGoBack()) {
				webView.goBack();
				flag = true;
				if (!titles.isEmpty()) titles.remove(titles.size() - 1);
				if (!titles.isEmpty()) setTitle(titles.get(titles.size() - 1));
				break;
			}
			// 跳到下面去
		}
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	public void seturl() {
		PrefModule prefModule = App.getPrefModule();
		String h5url = Global.getProperty("h5");
		// The two %s placeholders take the account ID and then the org code, so the login URL
		// carries the logged-in user before going on to the card activation page.
		url = String.format(h5url + CommonUtil.getCommon()
				+ "/MobileLoginNew.ashx?name=%s&orgcode=%s&"
				+ CommonUtil.getFrom() + "/cardactivation.htm",
				prefModule.getAccountID(), prefModule.getOrgCode());
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.new_webview_layout);
		initActionbar();
		// 获取到登录后的账户填充url
		seturl();
		webView = (WebView) findViewById(com.dradador.R.id.webview);
		imgProgress = (ImageView) findViewById(R.id.img_progress);
		imgProgress.setImageResource(R.drawable.anims);
		AnimationDrawable animationDrawable = (AnimationDrawable) imgProgress
				.getDrawable();
		animationDrawable.start();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Only titles containing a dash are stacked, and only the text before the first
				// dash is kept: "Card Activation - Portal" gives "Card Activation ".
				if (title.contains("-")) {
					titles.add(title.split("-")[0]);
					MyStudyCardActivity.this.setTitle(titles.get(titles.size() - 1));
				}
				
			};
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link to login.htm is answered by stepping back when history exists; every
				// other URL loads in this same WebView, and returning true stops any outside
				// handler from taking it.
				if (url.contains("login.htm") && view.canGoBack()) {
					view.goBack();
				} else {
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Stored before the progress image appears, so isH5Page checks the page that is
				// loading now.
				currentPageUrl = url;
				showDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				closeDialog();
				super.onPageFinished(view, url);
			}

		});
		webView.loadUrl(url);
		Mylog.getIns().i("多语言 : H5URL7 = " + url);

		webView.addJavascriptInterface(new JavaScriptClass(), "pointStore");
	}

	public void showDialog() {
		imgProgress.setVisibility(View.VISIBLE);
	}

	public void closeDialog() {
		imgProgress.setVisibility(View.INVISIBLE);
	}

	class JavaScriptClass {
		@JavascriptInterface
		public void jsCallAndroid(String ID, String KnowledgeType,
				String Filetype, String HttpServerFilePath, String Name,
				String ImageUrl, String CreateDate, String CreateName,
				String ViewUrl) {
			// Calls made while any non-H5 page is loaded are ignored.
			if (!isH5Page(currentPageUrl)) {
				return;
			}
			// Only KnowledgeType 6 together with Filetype 12 gives source type 3; every other pair
			// stays 0. A non-numeric KnowledgeType or Filetype makes parseInt throw
			// NumberFormatException.
			int sourceType = 0;
			if (Integer.parseInt(KnowledgeType) == 6
					&& Integer.parseInt(Filetype) == 12) {
				sourceType = 3;
			}
			PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(
					MyStudyCardActivity.this);
			mHelper.playKnowledge(MyStudyCardActivity.this, ID,
					Integer.parseInt(KnowledgeType),
					Integer.parseInt(Filetype), HttpServerFilePath, Name,
					ImageUrl, HttpServerFilePath, CreateDate, CreateName,
					ViewUrl, sourceType, 0);

		}
	}
}
