/*
 * Shows a web page whose address and title come from the starting intent, with an animated loading
 * image shown while each page loads. Back first steps through the page's own history and only then
 * leaves the screen. Each time the screen comes back into view, the page reloads. Page scripts can
 * reach a bridge object named pointStore, which can close the screen or open one of two video
 * players.
 */
package com.dradador.module.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dradador.android.widget.ProgressWebView;
import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.livecourse.HTMLVideoActivity;
import com.dradador.module.livecourse.PlayVideoActivity;

/**
 * @ClassName: NewLiveClassActivity
 * @Description: 直播
 * 
 */
public class NewLiveClassActivity extends AbsActivity {

	/**
	 * @Title webView
	 * @Description 浏览器
	 */
	private ProgressWebView webView;

	/**
	 * Found only to be hidden; the animated image below shows loading progress instead.
	 */
	private ProgressBar bar;
	
	private ImageView imgProgress;

	/**
	 * @Title url
	 * @Description 链接
	 */
	private String url;

	@Override
	public void onBackPressed() {
		// Walks back through the web history before leaving the activity.
		if (webView.canGoBack()){
			webView.goBack();
		}else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			 // The action bar home button follows the same rule as the back key.
			 if (webView.canGoBack())
			 {
				 webView.goBack();
			 }
			 else
			 {
				 return super.onOptionsItemSelected(item);
			 }			 
			break;
		default:
			 return super.onOptionsItemSelected(item);
		}

		// Reached only after goBack, to mark the menu event as handled.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the page every time the activity returns to the foreground.
		webView.reload();
	}

	@Override
	public void init(Bundle savedInstanceState) {

		setContentView(R.layout.examdetail_layout);

		// 标题
		mTitle = getIntent().getStringExtra("title");
		initActionbar();
		setTitle(mTitle);
		
		bar = (ProgressBar) findViewById(com.zalterix.sdk.course.R.id.progress);
		bar.setVisibility(View.GONE);

		imgProgress = (ImageView) findViewById(R.id.img_progress);
		// The anims drawable must be an AnimationDrawable for the cast below to succeed; the
		// animation runs for the whole life of the screen.
		imgProgress.setImageResource(R.drawable.anims);
		AnimationDrawable animationDrawable = (AnimationDrawable) imgProgress
				.getDrawable();
		animationDrawable.start();

		webView = (ProgressWebView) findViewById(R.id.exam_webview);
		
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);//设置WebView属性，运行执行js脚本
			
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every followed link inside this WebView instead of handing it to another
				// app.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The loading image shows when a page starts and hides when it finishes.
				showDialog();
				super.onPageStarted(view, url, favicon);
				
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				closeDialog();
				super.onPageFinished(view, url);
				
			}
		});

		WebSettings settings = webView.getSettings();
		// LOAD_NO_CACHE fetches each page from the network instead of the WebView cache.
		settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		settings.setUseWideViewPort(true); 
		  settings.setLoadWithOverviewMode(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);

		// 链接
		url = getIntent().getStringExtra("url");
	
		webView.loadUrl(url);
		
		// Exposes JavaScriptClass to page scripts as pointStore; WebView makes it visible to
		// scripts only from the next page load.
		webView.addJavascriptInterface(new JavaScriptClass(), "pointStore");
		

	}
	
	public void showDialog() {
		imgProgress.setVisibility(View.VISIBLE);
		
	}
	
	public void closeDialog(){
		
		// INVISIBLE hides the image but keeps its place in the layout.
		imgProgress.setVisibility(View.INVISIBLE);

	}

	// 定义了供JS调用的JAVA代码
	class JavaScriptClass {
		
		    @JavascriptInterface
			public void jsCallAndroid(Boolean isBack){
				// Closes the screen whatever value isBack has.
				NewLiveClassActivity.this.finish();
			}
	
		    @JavascriptInterface
			public void JsCallAndroidMeeting(String resourceno, String url,
					String remark, String importance, String urgent, String title, String burl) {
				// An importance of "0" opens PlayVideoActivity with burl as its path; "1" opens
				// HTMLVideoActivity with url and the resource number; any other value does
				// nothing.
				if (importance.equals("0")) {
					Intent intent=new Intent(NewLiveClassActivity.this,PlayVideoActivity.class);
					intent.putExtra("path", burl);
					startActivity(intent);
		
				}else if (importance.equals("1")) {
					Intent intent=new Intent(NewLiveClassActivity.this,HTMLVideoActivity.class);
					intent.putExtra("address", url);
					intent.putExtra("RID", resourceno);
					startActivity(intent);
				}
			}	

	}


}
