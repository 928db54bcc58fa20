/*
 * Shows a live course page in the main WebView and a user-list page in a drawer WebView. onCreate
 * sets up both views, the shared progress dialog and the drawer toggle, then reads the address and
 * RID extras. It ends by starting GetServerTimeRequest. Nothing loads until that reply reaches
 * handler, which builds validateStr from the server time, composes both URLs and loads them.
 * onDestroy sets destroyed and empties the handler queue, so a late reply cannot touch views that
 * are already destroyed.
 */
package com.dradador.module.livecourse;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.livecourse.request.GetServerTimeRequest;
import com.dradador.module.main.BaseActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HTMLVideoActivity extends BaseActivity{
		
	private WebView webview;
	private WebView slidewebview;
	private ProgressDialog progress;
	private String address;
	private String rid;
	private DrawerLayout drawlayout;
	private ImageView iv_toggle;
	/**
	 * Set in onDestroy and checked first in handleMessage.
	 */
	private boolean destroyed;
	public static final String TAG = HTMLVideoActivity.class.getSimpleName();
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "SimpleDateFormat", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htmlvideolayout);
		webview = (WebView) findViewById(com.dradador.R.id.webview);
		slidewebview = (WebView) findViewById(R.id.slidewebview);
		iv_toggle = (ImageView) findViewById(R.id.iv_toggle);
		drawlayout = (DrawerLayout) findViewById(R.id.drawlayout);
		//手势：关闭DrawerLayout的滑动手势
		drawlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// The lock blocks only swipe gestures, not openDrawer or closeDrawer, so this button is
		// how the END drawer opens.
		iv_toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//控制抽屉打开/关闭
				if (drawlayout.isDrawerOpen(Gravity.END)) {
					drawlayout.closeDrawer(Gravity.END);
				} else {
					drawlayout.openDrawer(Gravity.END);
				}
			}
		});
		
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every navigation inside this same
				// WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// progress is still null while the clients are attached. Pages load only from
				// handler, though, and by then the dialog exists.
				if (null != progress && !progress.isShowing()) {
					progress.show();
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (null != progress && progress.isShowing()) {
					progress.dismiss();
				}
				super.onPageFinished(view, url);
			}

			@Override
            public void onReceivedError(WebView view,
                                        int errorCode,
                                        String description,
                                        String failingUrl) {
				// A load error shows a modal whose single button finishes the activity.
				AlertDialog alertDialog = new AlertDialog.Builder(HTMLVideoActivity.this).setMessage(
						"抱歉，视频解析错误，暂不支持播放").setPositiveButton(
						"关闭", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								HTMLVideoActivity.this.finish();
							}
						}).create();
				alertDialog.show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		
		slidewebview.getSettings().setJavaScriptEnabled(true);
		slidewebview.getSettings().setDomStorageEnabled(true);
		slidewebview.getSettings().setAppCacheEnabled(true);
		// Same client as the main view but with no error dialog. Both views share one progress
		// dialog, so whichever page finishes first dismisses it.
		slidewebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (null != progress && !progress.isShowing()) {
					progress.show();
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (null != progress && progress.isShowing()) {
					progress.dismiss();
				}
				super.onPageFinished(view, url);
			}
		});

		progress = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
		progress.setIndeterminate(true);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progress.setMessage(getString(R.string.loading) + "...");
		// Touching outside the dialog does not dismiss it.
		progress.setCanceledOnTouchOutside(false);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
		long time = new Date().getTime();
		String data = sDateFormat.format(new java.util.Date(time));
		String key = "DES_KEY_PLACEHOLDER";
		try {
			DESUtil.encrypt(data, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// address becomes the rid parameter of the live URL, and RID becomes the roomID of the
		// user-list page.
		address = getIntent().getStringExtra("address");
		rid = getIntent().getStringExtra("RID");
		// Loading waits for this request's reply in handler.
		GetServiceTimeRequest();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			// Drops a server-time reply that arrives after onDestroy.
			if (destroyed) {
				return;
			}
			// msg.obj must be a decimal millisecond string, or parseLong throws
			// NumberFormatException.
			String datamis = (String) msg.obj;
			// The offset adds eight hours, and the result is formatted in GMT. For example, "0"
			// becomes 28,800,000 ms, which formats as "70-01-01 08:00": UTC+8 wall time to the
			// minute.
			long mis = Long.parseLong(datamis) + 8 * 60 * 60 * 1000;

			SimpleDateFormat sDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
			sDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			String data = sDateFormat.format(new java.util.Date(mis));
			String key = "DES_KEY_PLACEHOLDER";
			String validateStr = null;
			try {
					validateStr = DESUtil.encrypt(data, key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String url = "http://203.0.113.10/live/MCIntergrateLive.action?rid="
					+ address + "&liveType=1&validateStr=" + validateStr;
			String server = System.getProperty("elearning.server"); // the setting replaces the live page host
			// The pattern matches the scheme and host up to the first slash and replaces only that
			// first match. The path and the query string stay unchanged.
			if (server != null) url = url.replaceFirst("^https?://[^/]+", server);
			/**
			 * 构造滑动式消息页面的http
			 */
			String msgurl = Global.getProperty("LIVE") + "/UserList.html?roomID=" + rid +"&uid="+App.getAccountModule().getUserID()
					+"&orgid="+App.getPrefModule().getOrgID()+"&"+(int)(Math.random()*10000);


			webview.loadUrl(url);
			Log.i("dev",  "url=" +url);
			// The random tail, from 0 to 9999, makes each user-list URL differ from the last.
			slidewebview.loadUrl(msgurl);
		};

	};
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void GetServiceTimeRequest(){
		GetServerTimeRequest getServerTimeRequest  = new  GetServerTimeRequest(handler);
		getServerTimeRequest.start();
	}
	@Override
	protected void onDestroy() {
		destroyed = true;
		// Removes every pending message and callback. The destroyed flag covers a message that is
		// already being dispatched.
		handler.removeCallbacksAndMessages(null);
		// Dismissing here keeps the dialog from outliving the activity's window.
		if (null != progress && progress.isShowing()) {
			progress.dismiss();
		}
		webview.clearHistory();
		webview.removeAllViews();
		webview.freeMemory();
		// destroy comes last for each view, since a WebView cannot be used after it.
		webview.destroy();
		slidewebview.clearHistory();
		slidewebview.removeAllViews();
		slidewebview.freeMemory();
		slidewebview.destroy();
		// super.onDestroy runs only after both WebViews are torn down.
		super.onDestroy();
	}

}
