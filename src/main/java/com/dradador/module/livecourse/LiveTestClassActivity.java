/*
 * Hosts a live-class web page in a WebView and turns its navigation and script calls into native
 * screens. init reads the "url" extra through CommonUtil.checkUrl and sets up the loading image;
 * loadWeb configures the WebView, installs a client that intercepts every navigation, loads that
 * address and registers JavaScriptClass as "pointStore". "liveparameters" URLs are parsed into
 * seven fields for LivePullManager, other URLs load in place. Script can open a recording, a live
 * room, a question's detail or another live-class page, or start playback through PlayController.
 */
package com.dradador.module.livecourse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import com.dradador.module.askbar.detail.AskDetailActivity;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.home.NewLiveClassActivity;
import com.dradador.module.model.LiveParams;
import com.dradador.module.play.PlayController;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;
import com.zalterix.sdk.live.pull.LivePullIntentDataOptions;
import com.zalterix.sdk.live.pull.LivePullManager;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveTestClassActivity extends AbsActivity {

	private ProgressWebView webView;
	private ProgressBar bar;
	private ImageView imgProgress;
	private String param;
	/**
	 * Page address from the "url" extra after CommonUtil.checkUrl; this, not the login address
	 * built in loadWeb, is what gets loaded.
	 */
	String newurl;

	@Override
	public void onBackPressed() {
		// Back and the home button both step through WebView history before leaving the activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (webView.canGoBack()) {
				webView.goBack();
				handled = true;
			}
			break;
		default:
			break;
		}
		if (!handled)
			handled = super.onOptionsItemSelected(item);
		return handled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.examdetail_layout);
		newurl = getIntent().getStringExtra("url");
		newurl = CommonUtil.checkUrl(newurl);
		mTitle = getString(R.string.nav_livecourse);
		initActionbar();
		setTitle(mTitle);
		// The progress bar comes from the course library's R class and is hidden; the animated
		// image is the loading indicator instead.
		bar = (ProgressBar) findViewById(com.zalterix.sdk.course.R.id.progress);
		bar.setVisibility(View.GONE);
		imgProgress = (ImageView) findViewById(R.id.img_progress);
		imgProgress.setImageResource(R.drawable.anims);
		// The cast holds only while R.drawable.anims is an animation-list drawable; anything else
		// throws ClassCastException here.
		AnimationDrawable anim = (AnimationDrawable) imgProgress.getDrawable();
		anim.start();
		closeDialog();
		// webView must be assigned before loadWeb, which dereferences it straight away.
		webView = (ProgressWebView) findViewById(R.id.exam_webview);
		loadWeb();
	}

	private void loadWeb() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@SuppressWarnings("deprecation")
			public boolean shouldOverrideUrlLoading(WebView view,
					final String url) {

				// For a "liveparameters" URL the payload is the text between the first "(" and the
				// first ")", e.g. "...liveparameters(r1,pw,http:/h/a.png,u1,log1,5,Ann)" gives
				// "r1,pw,http:/h/a.png,u1,log1,5,Ann".
				if (url.contains("liveparameters")) {
					final String tempParam = url.substring(url.indexOf("(") + 1, url.indexOf(")"));
					if (!TextUtils.isEmpty(tempParam)) {
						try {
							// Decoding runs before the split, so an escaped comma (%2C) inside a
							// field also becomes a separator.
							String name_utf8 = URLDecoder.decode(tempParam, "utf-8");
							final String[] params = name_utf8.split(",");
							// Exactly seven fields are required; six or eight (e.g. a name holding
							// a comma) skip the launch silently.
							if (params != null && params.length == 7) {
								LiveParams liveParams = new LiveParams();
								liveParams.setRoomId(params[0]);
								liveParams.setPlayPwd(params[1]);
								if (!params[2].contains("//")) {
									String imgUrl = params[2].replaceFirst(":",
											":/");
									liveParams.setAvatar(imgUrl);
								} else {
									liveParams.setAvatar(params[2]);
								}
								liveParams.setUserId(params[3]);
								liveParams.setLoginName(
										params[4]);
								// Field six must be an integer; "5.0" or "" throws
								// NumberFormatException, absorbed by the catch below.
								liveParams.setUserPoint(Integer
										.parseInt(params[5]));
								liveParams.setUserName(
										params[6]);
								Log.e("live", "temparam=" + name_utf8
										+ "------userName=" + params[6]);
								LivePullIntentDataOptions pullIntentDataOptions = new LivePullIntentDataOptions();
								pullIntentDataOptions
										.setLivePlayPwd(liveParams.getPlayPwd());
								pullIntentDataOptions
										.setLiveRoomCode(liveParams.getRoomId());
								pullIntentDataOptions.setUserAvatar(liveParams
										.getAvatar());
								Log.e("head",
										"url={" + liveParams.getAvatar() + "}");
								Log.e("head",
										"url====={"
												+ pullIntentDataOptions
														.getUserAvatar()
												+ "}");
								pullIntentDataOptions
										.setUserId(liveParams.getUserId());
								pullIntentDataOptions
										.setUserLoginName(liveParams.getLoginName());
								pullIntentDataOptions
										.setUserPoint(liveParams.getUserPoint());
								pullIntentDataOptions
										.setUserName(liveParams.getUserName());

								LivePullManager.intentToLjLive(
										LiveTestClassActivity.this,
										pullIntentDataOptions);
							}
						} catch (Exception e) {
							// Failures only print the trace; the URL is still consumed by the
							// return below.
							e.printStackTrace();
						}
					}
				} else {
					// Every other link loads in this same WebView, so navigation stays inside the
					// activity.
					view.loadUrl(url);
				}
				// Returning true stops the WebView's own handling, so pages load only through the
				// explicit loadUrl calls.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The loading image is shown on each page start and hidden again on finish.
				showDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				closeDialog();
				super.onPageFinished(view, url);

			}
		});

		WebSettings webset = webView.getSettings();
		// LOAD_NO_CACHE sends every load to the network instead of using cached copies.
		webset.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webset.setUseWideViewPort(true);
		webset.setLoadWithOverviewMode(true);
		webset.setPluginState(WebSettings.PluginState.ON);

		webset.setDomStorageEnabled(true);
		webset.setJavaScriptEnabled(true);
		// Content is laid out in one column with a default font size of 18, and no built-in zoom
		// controls are shown.
		webset.setBuiltInZoomControls(false);
		webset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webset.setDefaultFontSize(18);
		PrefModule pref = App.getPrefModule();
		App.getAccountModule();
		String h5url = Global.getProperty("h5");
			String url;
			// API 23 and up put getUserName() in the name parameter, older releases the account
			// ID; this address is only written to the log.
			if(Build.VERSION.SDK_INT >= 23){
			url = String.format(
					h5url + CommonUtil.getCommon()+"/MobileLogin.ashx?name=%s&orgcode=%s&from="+(CommonUtil.isEnglish()?"/en/mobilemeetinglist.htm":"/mobilemeetinglist.htm"),
					getUserName(),
					pref.getOrgCode());
				}else{
					url = String.format(
							h5url + CommonUtil.getCommon()+"/MobileLogin.ashx?name=%s&orgcode=%s&from="+(CommonUtil.isEnglish()?"/en/mobilemeetinglist.htm":"/mobilemeetinglist.htm"),
							pref.getAccountID(),
							pref.getOrgCode());
				}

		webView.loadUrl(newurl);
		Mylog.getIns().i("多语言 : H5URL4 = " + url);
		// The page reaches JavaScriptClass as window.pointStore; only its @JavascriptInterface
		// methods are callable from script.
		webView.addJavascriptInterface(new JavaScriptClass(), "pointStore");
	}

	public void showDialog() {
		imgProgress.setVisibility(View.VISIBLE);
	}

	public void closeDialog() {
		imgProgress.setVisibility(View.INVISIBLE);
	}

	private String getUserName() {
		// Reads "userName" from the private "plan" preferences; returns "" when absent.
		String userName = getSharedPreferences("plan", Context.MODE_PRIVATE)
				.getString("userName", "");
		return userName;
	}

	class JavaScriptClass {

		/**
		 * 观看录像或进入直播
		 * 
		 * @param type
		 *            0为观看录像，1为进入直播
		 * @param burl
		 *            录像的链接
		 */
		@JavascriptInterface
		public void JsCallAndroidMeeting(String id, String roomid,
				String roomname, String type, String userid, String username,
				String burl) {
			// type "0" plays the recording at burl, "1" enters room roomid with record id id; any
			// other value does nothing.
			if (type.equals("0")) {
				Intent intent = new Intent(LiveTestClassActivity.this,
						PlayVideoActivity.class); // 播放录像地址
				intent.putExtra("path", burl);
				startActivity(intent);
			} else if (type.equals("1")) {
				Intent intent = new Intent(LiveTestClassActivity.this,
						HTMLVideoActivity.class);
				intent.putExtra("address", roomid);
				intent.putExtra("RID", id);
				startActivity(intent);
			}
		}

		@JavascriptInterface
		public void CallBackAndroid(String str) {
            try {
                JSONObject obj = new JSONObject(str);
                int flag = -1;
                // Type "1" maps to flag 0, "2" to 1, "3" to 2; anything else leaves -1 and nothing
                // happens. getString also accepts a number, so {"Type":3} acts like "3".
                switch (obj.getString("Type")) {
                    case "1":                           //1为问答详情
                        flag = 0;
                        break;
                    case "2":
                        flag = 1;
                        break;
                    case "3":                           //3为直播课堂
                        flag = 2;
                        break;
                }
                switch (flag) {
                    case 0: {
                        // QuestionID is required; without it nothing is started.
                        String QuestionID = obj.getString("QuestionID");
                        Intent intent = new Intent(LiveTestClassActivity.this, AskDetailActivity.class);
                        intent.putExtra("ID", QuestionID);
                        startActivity(intent);
                        break;
                    }
                    // Type "2" is recognised but takes no action.
                    case 1:
                        break;
                    case 2: {
                        String viewUrl = obj.getString("viewUrl");
                        Intent intent = new Intent(LiveTestClassActivity.this, NewLiveClassActivity.class);
                        // Example: {"Type":"3","viewUrl":"/v.htm"} gives h5 + common +
                        // "/MobileLogin.ashx?name=<account>&orgcode=<org>&" + CommonUtil.getFrom()
                        // + "/v.htm", opened in NewLiveClassActivity with a fixed title.
                        String url = String.format(
                            Global.getProperty("h5") + CommonUtil.getCommon() +"/MobileLogin.ashx?name=%s&orgcode=%s&" + CommonUtil.getFrom(),
                            App.getPrefModule().getAccountID(), App.getPrefModule().getOrgCode()) + viewUrl;
                        intent.putExtra("url", url);
                        intent.putExtra("title", "直播课堂");
                        startActivity(intent);
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

		@JavascriptInterface
		public void jsCallAndroid(String ID, String KnowledgeType,
				String Filetype, String HttpServerFilePath, String Name,
				String ImageUrl, String CreateDate, String CreateName,
				String ViewUrl, String Newtaskid) {
			// Both strings must be integers; a NumberFormatException is not caught here.
			int kngType = Integer.parseInt(KnowledgeType);
			int fileType = Integer.parseInt(Filetype);
			PlayController.getPlayManager().play(LiveTestClassActivity.this, ID,
					ID, -9, kngType, fileType,
					HttpServerFilePath, Name, ImageUrl, HttpServerFilePath,
					Name, CreateDate, CreateName, ViewUrl,
					-9, "",0);
			
			// After playback starts, ID is stored with Newtaskid through CommonUtil.
			CommonUtil.setKngIdTaskId(LiveTestClassActivity.this, ID, Newtaskid);

		}
	}
}
