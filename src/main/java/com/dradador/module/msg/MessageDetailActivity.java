/*
 * Shows one message's web content in a WebView, marks the stored message as read, and lets the
 * page's script open native screens. init sets up the WebView, reads the "url", "fromMsg" and
 * "msgID" extras, updates the read flag through the DAO, and only then loads the page. Page start
 * and finish callbacks show and hide the animated progress image. The script bridge registered as
 * "notic" either starts activities itself or, for plans, starts a request. That request's reply
 * arrives on handler, which also reads the name and parentPlanId fields the bridge stored first.
 * Back and home navigation may go through WelcomeActivity, depending on the stored open solution.
 */
package com.dradador.module.msg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.askbar.detail.AskDetailActivity;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.guide.WelcomeActivity;
import com.dradador.module.livecourse.LiveClassActivity;
import com.dradador.module.msg.bean.MessageBean;
import com.dradador.module.play.MyStudyCardActivity;
import com.dradador.module.play.PlayController;
import com.dradador.module.studyplan.PlanDetailActivity;
import com.dradador.module.studyplan.domain.PlanInfo;
import com.dradador.module.studyplan.request.GetUserStudyPlanInfoRequest;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends AbsActivity {
	private WebView webview;
	private boolean isFromMsg;
	private String parentPlanId;
	private String name;
	private ImageView imgProgress;

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.msg_detail_layout);
		
		imgProgress = (ImageView) findViewById(R.id.img_progress);// AnimationDrawable帧动画
		imgProgress.setImageResource(R.drawable.anims);
		// The cast requires R.drawable.anims to be a frame-animation resource; any other drawable
		// type throws ClassCastException here.
		AnimationDrawable animationDrawable = (AnimationDrawable) imgProgress.getDrawable();
		animationDrawable.start();

		// This id comes from com.dradador.R, while the other views in this screen use the app's
		// own R class.
		webview = (WebView) findViewById(com.dradador.R.id.webview);
		WebSettings webSettings = webview.getSettings();
		// Script must be enabled, or neither the page nor the notic bridge registered below can
		// run.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only pages on the h5 server open here, where notic is reachable; other links go to the system browser.
				if (!MyStudyCardActivity.isH5Page(url)) {
					// Links outside the h5 server go to whatever app handles ACTION_VIEW. If no
					// app can handle them, the exception is swallowed and nothing opens.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Both branches return true, so the WebView never navigates on its own; h5
					// pages load only through the explicit loadUrl below.
					return true;
				}
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start shows the progress image and each finish hides it, so a redirect
				// chain may toggle it several times.
				showDialog();
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				closeDialog();
				super.onPageFinished(view, url);
			}
		});
		mTitle = getString(R.string.message_detail);
		setTitle(mTitle);
		initActionbar();
		String url = getIntent().getStringExtra("url");
		// The URL is normalised by CommonUtil.checkUrl before it is logged and loaded.
		url = CommonUtil.checkUrl(url);
		isFromMsg = getIntent().getBooleanExtra("fromMsg", false);

		Mylog.getIns().i("多语言 H5URL17=" + url + "~~~CommonUtil.getFrom=" + CommonUtil.getFrom());
		//供JS调用的接口
		webview.addJavascriptInterface(new JavaJavaScriptClass(), "notic");
		//更改已读状态
		Dao<MessageBean, Integer> dao = JpushMessagesSqliteHelper.getHelper(this).getMessageDao();
		// A bean carrying only msgID is used as the lookup key. queryForSameId matches on the
		// entity's ID field.
		MessageBean bean = new MessageBean(); 
		//获取点击更改已读状态
		String msgID = getIntent().getStringExtra("msgID");
		bean.setMsgID(msgID);
		MessageBean result;
		try {
			result = dao.queryForSameId(bean);
			//如果当前消息未读，则更改已读 并且更改角标
			if (result != null && !result.isReaded()) {
				result.setReaded(true);
				dao.update(result);
				// getType must hold integer text. A NumberFormatException from parseInt is not
				// caught by the SQLException handler.
				JpushMessageModule.getModule().notify(Integer.parseInt(result.getType()),110,msgID);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		webview.loadUrl(url);
		if (isFromMsg) {

		}
	}

	/**
	 * 显示progressdialog
	 */
	public void showDialog() {
		imgProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭progressdialog
	 */
	public void closeDialog() {
		imgProgress.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The handler is built while the activity is constructed, so it runs on the main thread. That
	 * lets replies from background requests show toasts and start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -18:
				Toast.makeText(App.getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
				break;

			case 10:
				// Combines the ID from the request reply with the name and parentPlanId that
				// CallBackAndroid stored before starting the request.
				PlanInfo requestResp = (PlanInfo) msg.obj;
				String id = requestResp.ID;
				Intent intent = new Intent(MessageDetailActivity.this, PlanDetailActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("parentplanid", parentPlanId);
				intent.putExtra("id", id);
				MessageDetailActivity.this.startActivity(intent);
				break;

			case -10:
				String errormsg = (String) msg.obj;
				// An empty error text, or one containing the no-data phrase, is dropped silently
				// rather than shown.
				if (!TextUtils.isEmpty(errormsg) && !errormsg.contains("暂无数据")) {
					Toast.makeText(App.getContext(), errormsg, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}

	};

	/**供JS调用的回调接口**/
	class JavaJavaScriptClass {
		@JavascriptInterface
		public void CallBackAndroid(String json) {
			Log.e("DAHA","消息:调用CallBackAndroid");
			JSONObject view;
			
			try {
				view = new JSONObject(json);
				String type = view.getString("Type");
				switch (type) {
				case "1"://提问 
					String QuestionID = view.getString("QuestionID");
					Intent intent = new Intent(MessageDetailActivity.this, AskDetailActivity.class);
					intent.putExtra("ID", QuestionID);
					startActivity(intent);
					break;
				case "2"://计划
					// These fields are set on the bridge thread and read later in handler when the
					// plan reply arrives. A second call before the reply overwrites them.
					parentPlanId = view.getString("parentPlanId");
					name = view.getString("name");
					GetUserStudyPlanInfoRequest request = new GetUserStudyPlanInfoRequest(handler, parentPlanId);
					request.start();
					break;
				case "3"://直播
					String viewUrl = view.getString("viewUrl");
					Intent intent2 = new Intent(MessageDetailActivity.this, LiveClassActivity.class);
					String url = Global.getProperty("h5") + viewUrl;
					intent2.putExtra("msgLiveUrl", url);
					intent2.putExtra("title", "直播课堂");
					intent2.putExtra("msg", true);
					startActivity(intent2);
					break;
					
				default:
					break;
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		@JavascriptInterface
		public void jsCallAndroid(String ID, String KnowledgeType,
				String Filetype, String HttpServerFilePath, String Name,
				String ImageUrl,String CreateDate,String CreateName,String ViewUrl,	String Newtaskid) {
			Log.e("DAHA","消息:jsCallAndroid");
			int kngType = Integer.parseInt(KnowledgeType);
			int fileType = Integer.parseInt(Filetype);
			PlayController.getPlayManager().play(
					MessageDetailActivity.this, ID, ID, -9,
					kngType, fileType, HttpServerFilePath,
					Name, ImageUrl, HttpServerFilePath, Name,
					CreateDate, CreateName, ViewUrl, -9, "",0);
			// 播放资源后设置ID和TaskID
			CommonUtil.setKngIdTaskId(
					MessageDetailActivity.this, ID,
					Newtaskid);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 每次resume时调用webview刷新显示内容
		webview.reload();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// 获取客户端开屏方案
		int solution = App.getPrefModule().getOpenSolution();
		switch (solution) {
		case 1:
		case 2:
			Intent intent = new Intent(MessageDetailActivity.this, WelcomeActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// 获取客户端开屏方案
			int solution = App.getPrefModule().getOpenSolution();
			// Unlike back, the home button starts WelcomeActivity without calling finish here; the
			// superclass handling decides what happens next.
			switch (solution) {
			case 1:
			case 2:
				Intent intent = new Intent(MessageDetailActivity.this, WelcomeActivity.class);
				startActivity(intent);
				break;
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
