/*
 * Opens a web page from the "url" intent extra in a WebView. Scripts, DOM storage and
 * wide-viewport scaling are on, and the cache is off. Scripts can call back into the app through
 * the object exposed as "notic", which starts playback of a knowledge item and records its task
 * id.
 */
package com.dradador.module.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradador.R;
import com.dradador.module.main.BaseActivity;
import com.dradador.module.play.PlayController;
import com.dradador.module.util.CommonUtil;

public class AdLinkActivity extends BaseActivity {

	private WebView webView;
	private String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		setTitle(R.string.app_name);
		// The "url" extra must be present, because toLowerCase runs on it before any check.
		String temurl = url.toLowerCase().trim();
		if (!TextUtils.isEmpty(temurl) && !temurl.startsWith("http")) {
			url = "http://" + url;
		}
		if (url.contains("172")) {
		}
		setContentView(com.dradador.elearning.zte.R.layout.ad_link_layout);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 启用JavaScript

		// Returning true after loadUrl keeps every followed link inside this WebView instead of
		// handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
		});
		/**
		 * setCacheMode 对webView 进行缓存设置
		 */
		WebSettings webSettings1 = webView.getSettings();
		/**
		 * 不使用缓存，总是从网络加载
		 */
		webSettings1.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置此属性，可任意比例缩放。
		webSettings1.setUseWideViewPort(true);
		// 内容缩放至屏幕宽度。
		webSettings1.setLoadWithOverviewMode(true);
		webSettings1.setPluginState(WebSettings.PluginState.ON); // 支持flash 文件播放

		// 启动DOM Storage API支持
		webSettings.setDomStorageEnabled(true);

		// 参数1 是供JavaScript调用的对象，参数2是该对象在js中的名称，js中通过 window.notic.方法名() 来进行调用
		webView.addJavascriptInterface(new JavaScriptClass(), "notic");
		webView.loadUrl(url);
		Log.e("english", "13url=" + url);
	}

	class JavaScriptClass {

		@JavascriptInterface
		public void jsCallAndroid(String ID, String KnowledgeType, String Filetype, String HttpServerFilePath, String Name, String ImageUrl, String CreateDate, String CreateName, String ViewUrl, String Newtaskid) {
			// Both type strings must be decimal integers. Integer.parseInt throws
			// NumberFormatException otherwise, so neither the play call nor the id pairing runs.
			int kngType = Integer.parseInt(KnowledgeType);
			int fileType = Integer.parseInt(Filetype);
			PlayController.getPlayManager().play(
					AdLinkActivity.this, ID, ID, -9, kngType, fileType,
					HttpServerFilePath, Name, ImageUrl,
					HttpServerFilePath, Name, CreateDate, CreateName,
					ViewUrl, -9, "", 0);
			// Runs only after play returns, and pairs the knowledge ID with the task id passed
			// from the page.
			CommonUtil.setKngIdTaskId(AdLinkActivity.this,
					ID, Newtaskid);

		}
	}
}
