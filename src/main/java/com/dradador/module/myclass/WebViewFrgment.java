/*
 * Fragment that shows one web page in a WebView, with an animated image as the load indicator. The
 * constructor takes the address and saves it in the arguments, and onCreateView reads it back.
 * onCreateView inflates and sets up the view only once and reuses it afterwards. Links the h5
 * check rejects go to an external app. The page can call JsCallAndroidMeeting through the
 * "pointStore" object to open a recorded or live video screen.
 */
package com.dradador.module.myclass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dradador.android.widget.ProgressWebView;
import com.dradador.elearning.zte.R;
import com.dradador.module.livecourse.HTMLVideoActivity;
import com.dradador.module.livecourse.PlayVideoActivity;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.play.MyStudyCardActivity;
import com.dradador.module.util.Mylog;

@SuppressLint("ValidFragment")
public class WebViewFrgment extends BaseFragment
{
	private View view;
	private WebView webView;
	private WebSettings webSettings;
	private ProgressBar bar;
	private ImageView imgProgress;
	private String url="";

	/**
	 * Needed so the system can recreate the fragment; the address then comes only from the saved
	 * arguments.
	 */
	public WebViewFrgment()
	{

	}
	public WebViewFrgment(String url)
	{
		this.url=url;
		// Storing the address in the arguments keeps it when the fragment is recreated through the
		// empty constructor.
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (view == null)
		{
			if (getArguments() != null) url = getArguments().getString("url");
			view = inflater.inflate(R.layout.layout_webview, container, false);
			setupView();
		}
		// A reused view may still sit in the container it was added to before. A view can have
		// only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
		{
			parent.removeView(view);
		}

		return view;
	}

	private void setupView()
	{
		bar = (ProgressBar) view.findViewById(com.zalterix.sdk.course.R.id.progress);
		// The stock progress bar stays hidden, and loading is shown by imgProgress instead.
		bar.setVisibility(ProgressBar.GONE);

		imgProgress = (ImageView) view.findViewById(R.id.img_progress);
		imgProgress.setImageResource(R.drawable.anims);
		
		// Requires anims to be an animation list, because the cast fails for any other drawable.
		AnimationDrawable animationDrawable = (AnimationDrawable) imgProgress.getDrawable();
		animationDrawable.start();

		webView = (ProgressWebView) view.findViewById(com.dradador.R.id.webview);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.addJavascriptInterface(new JavaScriptClass(), "pointStore");
		
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Only pages on the h5 server open here, where pointStore is reachable; other links go to the system browser.
				if (!MyStudyCardActivity.isH5Page(url))
				{
					// startActivity throws when no app can handle the address. The error is
					// printed and true is still returned, so the WebView does not load the address
					// either.
					try
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					return true;
				}
				view.loadUrl(url); //覆盖跳转，设为WebView的shouldOverrideUrlLoading方法返回值改为true
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				showDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				closeDialog();
				super.onPageFinished(view, url);
			}
		});

		webView.loadUrl(url);
		Mylog.getIns().i("问卷url1 = " + url);

		// 监听键盘返回事件
		webView.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event)
			{
				// Only the key-down half of a press is handled. Back steps through page history,
				// and false is returned otherwise so the activity handles back when there is no
				// history.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
					{ // 表示按返回键时的操作
						webView.goBack(); // 后退
						return true; // 已处理
					}
				}
				return false;
			}
		});
	}
	
	public void showDialog()
	{
		imgProgress.setVisibility(View.VISIBLE);
	}
	public void closeDialog()
	{
		// INVISIBLE keeps the image's space in the layout.
		imgProgress.setVisibility(View.INVISIBLE);
	}
	
	class JavaScriptClass 
	{
		@JavascriptInterface
		public void JsCallAndroidMeeting(String id, String roomid, String roomname, String type, String userid, String username, String burl)
		{
			// Type "0" opens the recorded video at burl, type "1" opens the live room by roomid
			// and id, and any other type does nothing.
			if (type.equals("0"))
			{
				// 录播
				Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
				intent.putExtra("path", burl);
				getActivity().startActivity(intent);
			}
			else if (type.equals("1"))
			{
				// 直播
				Intent intent = new Intent(getActivity(), HTMLVideoActivity.class);
				intent.putExtra("address", roomid);
				intent.putExtra("RID", id);
				getActivity().startActivity(intent);

			}
		}
	}
}
