/*
 * Hosts a training web page in a WebView and lets that page start native playback. init builds a
 * login URL from the stored account and org code and picks the target page from the intent extras.
 * It then loads the URL and exposes JavaScriptClass to scripts under the name "notic". Page loads
 * toggle an animated loading image, back and up navigation step through web history first, and
 * every resume reloads the page.
 */
package com.dradador.module.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dradador.module.base.AbsActivity;
import com.dradador.module.play.PlayController;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;

public class TrainComplexActivity extends AbsActivity {
    private ProgressWebView webView;
    private ProgressBar bar;
    private ImageView imgProgress;


    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and leaves the activity only when there is no
        // page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button returns true after a web back step, marking the event as handled without
        // finishing the activity.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else
                    result = super.onOptionsItemSelected(item);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page is reloaded on every resume, so changes made elsewhere (for example, after
        // playback) appear when the user returns.
        webView.reload();
    }

    @Override
    public void init(Bundle bundle) {

        setContentView(R.layout.examdetail_layout);
        mTitle = getString(R.string.nav_myTrain);

        if (getIntent().hasExtra("title")) {
            mTitle = getIntent().getStringExtra("title");
        }
        initActionbar();
        setTitle(mTitle);

        // This progress bar id comes from another library's R class; it stays hidden because the
        // animated image is used as the loading indicator.
        bar = (ProgressBar) findViewById(com.zalterix.sdk.course.R.id.progress);
        bar.setVisibility(View.GONE);

        imgProgress = (ImageView) findViewById(R.id.img_progress);
        imgProgress.setImageResource(R.drawable.anims);
        AnimationDrawable animationDrawable = (AnimationDrawable) imgProgress.getDrawable();
        animationDrawable.start();
        // The animation starts but the image is hidden until onPageStarted shows it.
        closeDialog();
        webView = (ProgressWebView) findViewById(R.id.exam_webview);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                v.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                showDialog();
                super.onPageStarted(view, url, facIcon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                closeDialog();
                super.onPageFinished(view, url);
            }
        });


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Caching is turned off, so each load and reload fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        PrefModule prefModule = App.getPrefModule();
        App.getAccountModule();

        String h5String = Global.getProperty("h5");

        // The stored account ID is preferred; the "plan" preferences name is used only when the ID
        // is empty.
        String userName =prefModule.getAccountID();

        if(TextUtils.isEmpty(userName))
            userName = getUserName();

        String url;

        // There are three targets. "url_from" opens the mixed training list, "url" appends the
        // given path after the login prefix, and otherwise the sign-up page loads. In every case
        // the name and org code fill the two %s slots.
        if (getIntent().hasExtra("url_from")) {
            url = String.format(h5String + CommonUtil.getCommon() + "/MobileLogin.ashx?name=%s&orgcode=%s&" + CommonUtil.getFrom() + "/h5/h5mixedtraininglist.htm",
                    userName, prefModule.getOrgCode());
        } else if (getIntent().hasExtra("url")) {
            // The extra path is appended after String.format has run, so a % inside it is not read
            // as a format specifier.
            url = String.format(h5String + CommonUtil.getCommon() + "/MobileLogin.ashx?name=%s&orgcode=%s&" + CommonUtil.getFrom() + "/",
                    userName, prefModule.getOrgCode()) + getIntent().getStringExtra("url");
        } else {
            url = String.format(h5String + CommonUtil.getCommon() + "/MobileLogin.ashx?name=%s&orgcode=%s&" + CommonUtil.getFrom() + "/h5/h5cansignupandjoined.htm",
                    userName, prefModule.getOrgCode());
        }

        webView.loadUrl(url);

        Mylog.getIns().i("多语言 : H5URL13 = " + url);

        webView.addJavascriptInterface(new JavaScriptClass(), "notic");
    }

    /**
     * Page scripts call this object as notic.jsCallAndroid. All arguments arrive as strings, and
     * the two type values must parse as integers or Integer.parseInt throws.
     */
    class JavaScriptClass {
        @JavascriptInterface
        public void jsCallAndroid(String ID, String KnowledgeType, String Filetype, String HttpServerFilePath,
                                  String Name, String ImageUrl, String CreateDate, String CreateName, String ViewUrl, String Newtaskid) {
            int kngType = Integer.parseInt(KnowledgeType);
            int fileType = Integer.parseInt(Filetype);
            // ID is passed twice, and the page's HttpServerFilePath and Name each fill two
            // parameters of play.
            PlayController.getPlayManager().play(TrainComplexActivity.this, ID, ID, -9, kngType, fileType,
                    HttpServerFilePath, Name, ImageUrl, HttpServerFilePath, Name, CreateDate, CreateName,
                    ViewUrl, -9, "", 0);
            // After playback starts, the knowledge ID is recorded together with the page's
            // Newtaskid.
            CommonUtil.setKngIdTaskId(TrainComplexActivity.this,ID,Newtaskid);
        }
    }

    public void showDialog() {
        imgProgress.setVisibility(View.VISIBLE);

    }

    public void closeDialog() {
        imgProgress.setVisibility(View.INVISIBLE);
    }

    private String getUserName(){
        SharedPreferences sharedPreferences = getSharedPreferences("plan", Context.MODE_PRIVATE);
        // Returns an empty string when no name has been stored.
        String userName = sharedPreferences.getString("userName","");
        return userName;
    }

}
