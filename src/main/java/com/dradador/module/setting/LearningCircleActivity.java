/*
 * Shows a web community page in a WebView, logged in through a URL built from the stored account
 * and organization. Links on the same host load inside the view, and other links open in an
 * outside app. The page title feeds the action bar, and reaching a login page closes the screen.
 * The page can ask to upload a file, which goes through a chooser activity and returns in
 * onActivityResult. Through the "pointStore" JavaScript bridge the page can also start downloads
 * to external storage, which end with a notification, or open the dialer.
 */
package com.dradador.module.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradador.common.PrefModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class LearningCircleActivity extends AbsActivity{
	private WebView webView;
    private ImageView imgProgress;//正在加载时，进行动画的正在加载的图片
    /**
     * Menu id of the close action, handled in onOptionsItemSelected next to home.
     */
    private static final int MENUITEM_ID_CLOSE = 1;
    
    //判断点击返回按钮时，直接关闭页面还是返回上一页面
    @Override
    public void onBackPressed() {
        // Back steps through web history first and leaves the screen only when there is no page to
        // go back to.
        if (webView.canGoBack()) {
			webView.goBack();//返回上一页面
        }else {
			super.onBackPressed();
		}
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
	    	// Close finishes the screen whatever the history holds. Home only steps back, and with
	    	// no history it falls through to the base handler.
	    	case MENUITEM_ID_CLOSE:
	    		finish();
	    		 break;
	    	 case android.R.id.home:
	         	//返回上一页
	         	if (webView.canGoBack()) {
	         		webView.goBack();
	         		return true;
	 			}
	         	break;
    	 }
  	  return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	// The single close entry is always shown in the action bar as text.
    	menu.add(Menu.NONE, MENUITEM_ID_CLOSE, Menu.NONE, "关闭")
    	.setTitle("关闭")
    	.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT|MenuItem.SHOW_AS_ACTION_ALWAYS);
    	return true;
    	
    }
    
    /**
     * Set by seturl before the first load. Besides being loaded, it is the reference host for
     * isOwnHost, so link handling and geolocation grants are judged against it.
     */
    public String url;

	/**
	 * Upload callback waiting for the chooser result; openFileChooser sets it and onActivityResult
	 * answers it.
	 */
	private ValueCallback<Uri> mUploadMessage;
    
    /**
     * Builds the address from the h5 base, CommonUtil.getCommon() and the login handler, passing
     * account and organization as name and orgcode. For English the from part becomes
     * "/en/snsmobile/snsindex.htm" instead of "/snsmobile/snsindex.htm".
     */
    public void seturl(){
    	PrefModule prefModule = App.getPrefModule();
		String h5= Global.getProperty("h5");
		String suf="/snsmobile/snsindex.htm";
		if (CommonUtil.isEnglish()) {
			suf="/en"+suf;
			}
		String urlformat = h5+CommonUtil.getCommon()+"/MobileLoginNew.ashx?name=%s&orgcode=%s&from="+suf;
    	url = String.format(urlformat, prefModule.getAccountID(), prefModule.getOrgCode());
    }
    
    @Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.new_webview_layout);
		initActionbar();
		// seturl must run before loadUrl and before any link check, since isOwnHost parses url.
		seturl();
		imgProgress = (ImageView)findViewById(R.id.img_progress);
		imgProgress.setImageResource(R.drawable.anims);
        // The loading animation starts once here; later only the image's visibility changes.
        AnimationDrawable loadingAnimation = (AnimationDrawable)imgProgress.getDrawable();
        loadingAnimation.start();
		webView = (WebView)findViewById(com.dradador.R.id.webview);
		initProgress();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//启动js
		// With LOAD_NO_CACHE every page is fetched from the network, never from the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON); // 支持插件
        webSettings.setUseWideViewPort(true); // 适应屏幕宽度 

        webSettings.setLoadWithOverviewMode(true); 
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link to another host goes to an outside app through ACTION_VIEW. If that
				// fails, the error is printed, and the link is still consumed so the view stays
				// where it is.
				if (!isOwnHost(url)) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				// Links on the same host load in this view.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, LearningCircleActivity.this.url); 
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showDialog();
				// The index page gets the fixed circle title. Other pages take their title in
				// onPageFinished, cut at the first "-", so "Topic - Circle" shows "Topic " and a
				// missing title shows as empty.
				if (url.contains("/snsmobile/snsindex.htm")) {
					LearningCircleActivity.this.setTitle(getString(R.string.learn_circle));
				}
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				String pagerTitle = view.getTitle();
		        pagerTitle = pagerTitle == null ? "" : pagerTitle;
		        
		        
		        if (!url.contains("/snsmobile/snsindex.htm")) {
		        	LearningCircleActivity.this.setTitle(pagerTitle.split("-")[0]);
				}
		        // Any URL containing login.htm closes the screen instead of showing that page.
		        if (url.contains("login.htm")) {
		        	LearningCircleActivity.this.finish();
                }
				closeDialog();
				super.onPageFinished(view, url);
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			
			// These openFileChooser overloads are not overrides. Older WebView versions look them
			// up by name, and all three end in this single-argument form, which ignores accept
			// type and capture.
			public void openFileChooser( ValueCallback<Uri> uploadMsg) {
				mUploadMessage=uploadMsg;
				Intent i = new Intent(LearningCircleActivity.this, WebViewFileChooserUI.class);
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(i, 1);
			}
			
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooser(uploadMsg);
			}
			
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				openFileChooser(new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri value) {
						filePathCallback.onReceiveValue(value == null ? null : new Uri[] {value});
					}
				});
				return true;
			}
			
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Location access is granted only to origins on the same host as url, and the
				// answer is not retained.
				callback.invoke(origin, isOwnHost(origin), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		
		webView.loadUrl(url);
		Log.e("english", "12url="+url);
		Mylog.getIns().i("多语言 : H5URL3 = "+url);
		webView.addJavascriptInterface(new JavaJavaScriptClass(), "pointStore");
   }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only request code 1 with RESULT_OK delivers a Uri; every other result, including a
    	// cancel, answers null so the page's chooser is released.
    	if (requestCode == 1 && resultCode == RESULT_OK) {
			 Uri result = data.getData();	
			 mUploadMessage.onReceiveValue(result);
			 mUploadMessage = null;
		}else{
			 mUploadMessage.onReceiveValue(null);
 		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Shows and hides the loading image; INVISIBLE keeps its layout space, so the page does not
	 * shift.
	 */
	public void showDialog(){
    	imgProgress.setVisibility(View.VISIBLE);
    }
    
    public void closeDialog(){
    	imgProgress.setVisibility(View.INVISIBLE);
    }
	
	protected ProgressDialog progress;

	/**
	 * Builds an indeterminate spinner dialog with a message that a touch outside cannot dismiss.
	 */
	public void initProgress() {
		progress = new ProgressDialog(this, 0);
		progress.setIndeterminate(true);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(getString(R.string.mydownload_sort));
		progress.setCanceledOnTouchOutside(false);
	}
	
	private int NOTIFY_ID = 1;
	class JavaJavaScriptClass
	{
	    @JavascriptInterface
	    public void JsCallAndroidDown(String strurl, String type)
	    {
	    	// strurl is relative to the h5 base. A download starts only when external storage is
	    	// mounted, and the target folder is created first if it is missing.
	    	String fileUrl = Global.getProperty("h5")+strurl;
	    	String sdstatu = Environment.getExternalStorageState();
	        if(sdstatu.equals(Environment.MEDIA_MOUNTED))
	        {
	        	File file = new File("/sdcard/ExampleCorp/Download/");
		        		if (!file.exists()) {
				        	file.mkdirs();
				        	downFile(file, strurl, fileUrl, type);
		        		}else{
		        			downFile(file, strurl, fileUrl, type);
		        		}
	        }else {
				Toast.makeText(LearningCircleActivity.this, "1233", 0).show();
			}
	    }
	    
	    @JavascriptInterface
	    public void JsCallTelephone(String phonenum)
	    {
	    	// ACTION_DIAL only fills in the number; the user still has to place the call.
	    	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phonenum));
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	    	LearningCircleActivity.this.startActivity(intent);
	    }
	}
	
	/**
	 * The file name is the last 16 characters of strurl plus type, so a 40-character strurl keeps
	 * its tail and a 10-character one is kept whole.
	 */
	public void downFile(File file, String strurl, String fileUrl, String type){
    		
    		String filetitle = strurl.substring(Math.max(0, strurl.length() - 16));
        	File file2 = new File(file, filetitle+type);
        	// A name whose canonical path lands outside the folder, for example one that climbs
        	// out with "..", is dropped without a message.
        	if (!isInsideFolder(file, file2)) {
        		return;
        	}
    		// An existing file is not fetched again; the user gets a toast and the notification is
    		// still posted.
    		if (!file2.exists()) {
    			
    			InputStream is = null;
    			OutputStream os = null;
    			try {
    				URL url = new URL(fileUrl);
        			URLConnection con = url.openConnection();
        			con.getContentLength();
        			is = con.getInputStream();
        			// Copies in 4 KB chunks until read returns -1.
        			byte [] bs = new byte[4*1024];
        			
        			os = new FileOutputStream(file2.getAbsolutePath());
					int len;
					while((len=is.read(bs))!=-1){
						os.write(bs, 0, len);
					}
					os.close();
					is.close();
					NOTIFY_ID++;
					
				} catch (Exception e) {
					// On failure the partly written file is deleted and no notification is posted.
					Toast.makeText(LearningCircleActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					file2.delete();
					return;
				} finally {
					// These calls close the streams on the failure path, where the explicit closes
					// were skipped.
					closeQuietly(os);
					closeQuietly(is);
				}
			}else {
				Toast.makeText(LearningCircleActivity.this, "该文件已经下载过", Toast.LENGTH_SHORT).show();
			}
    		
    		showResult(LearningCircleActivity.this, file2, filetitle);	
	}
	
	/**
	 * Hosts are compared ignoring case; schemes and ports are not compared. If url has no host,
	 * every link counts as foreign.
	 */
	private boolean isOwnHost(String link) {
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(link).getHost());
	}
	
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
	
	private static boolean isInsideFolder(File folder, File child) {
		try {
			String base = folder.getCanonicalPath();
			String path = child.getCanonicalPath();
			// A trailing separator is added before the prefix test, so a sibling folder whose name
			// merely starts with the same letters does not count as inside. If a path cannot be
			// resolved, the result is false.
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Uses the fixed notification id 1, so each new download notice replaces the last one. Tapping
	 * it opens the file with the PDF MIME type.
	 */
	private void showResult(Context context, File file, String title) {
		NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle("通知");
		builder.setContentText("下载完成");
		builder.setTicker("新消息");
		builder.setSmallIcon(R.drawable.zjdh_logo);
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setPriority(Notification.PRIORITY_DEFAULT);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setContentIntent(pendingIntent);
		Notification n = builder.build();
		mManager.notify(1, n);
	}

		@Override
		    protected void onDestroy() {
			super.onDestroy();
			// The WebView is destroyed after the base teardown to free its resources, and only if
			// init got far enough to create it.
			if (webView!=null) {
				webView.destroy();
		    }
	}
}
