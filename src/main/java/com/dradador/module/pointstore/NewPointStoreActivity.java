/*
 * Hosts a point store page in a WebView with a native action bar, and lets page script start
 * knowledge playback or a WeChat payment through the pointStore bridge. init clears the shared
 * RecordModule, loads the h5 base property plus the url extra, and ties a loading spinner to page
 * start and finish. Back navigation walks the page history, except that a detail page carrying
 * kid, OP and pt parameters closes the activity. On each resume, a RecordModule code of 1 finishes
 * the activity and any other code reloads the page; onDestroy tears down the WebView and clears
 * RecordModule again.
 */
package com.dradador.module.pointstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.Global;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.play.PlayKnowledgeListHelper;
import com.dradador.module.util.Mylog;
import com.dradador.module.wx.WxModule;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPointStoreActivity extends AbsActivity {
    private WebView detailView;
    private ImageView imgProgress;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()){
            // With no page history, control falls through to default and the base class handles
            // the home button.
            case android.R.id.home:
                if(detailView.canGoBack()){
                    if (detailView.getUrl().contains("trans/detailsphone.htm?kid") && detailView.getUrl().contains("&OP") && detailView
                            .getUrl().contains("&pt")) {
                        finish();
                    } else {
                        detailView.reload();
                        detailView.goBack();
                    }
                    break;
                }
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only a back key with page history is handled here. Any other key, or back on the first
        // page, goes to the base class.
        if (detailView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (detailView.getUrl().contains("trans/detailsphone.htm?kid") && detailView.getUrl().contains("&OP") && detailView.getUrl()
                    .contains("&pt")) {
                finish();
            } else {
                detailView.reload();
                detailView.goBack();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A code of 1 read here closes the store. Any other value reloads the page, which with
        // caching off fetches it again from the network.
        if(RecordModule.getModule().getRCCode()==1){
            finish();
        }else{
            detailView.reload();
        }
    }
    private IWXAPI api;
    private WxModule wxModule;
    @Override
    public void init(Bundle savedInstanceState) {
    	// Resets the shared record state that onResume checks.
    	RecordModule.getModule().clear();
        setContentView(R.layout.new_webview_layout);
        detailView = (WebView) findViewById(com.dradador.R.id.webview);
        imgProgress = (ImageView) findViewById(R.id.img_progress);
        imgProgress.setImageResource(R.drawable.anims);
        AnimationDrawable anim = (AnimationDrawable) imgProgress.getDrawable();
        anim.start();
        Intent intent = getIntent();
        String url2 = Global.getProperty("h5");
        String url3 = intent.getStringExtra("url");

        // The isFree extra is expected to be present because equals is called on it. A value of 1
        // selects the buy title, 2 the exchange title, and any other value leaves mTitle as it
        // was.
        if (intent.getStringExtra("isFree").equals("1")) {
            mTitle = "立即购买";
        }

        if (intent.getStringExtra("isFree").equals("2")) {
            mTitle = "立即兑换";
        }
        initActionbar();
        setTitle(mTitle);
        wxModule = WxModule.getModule();
        // The same app id is used to register with the WeChat client and in every payment request.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        WebSettings webSetting = detailView.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);//不缓存
        webSetting.setDomStorageEnabled(false);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        detailView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // Empty URLs, and navigations that report a hit-test result, keep the default
                // handling. Any other URL is loaded into this same view and reported as handled.
                if (TextUtils.isEmpty(url) || hitTestResult != null) {
                    return super.shouldOverrideUrlLoading(view, url);// 默认的处理方式
                }
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                showDialog();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }
        });
        Mylog.getIns().i("多语言 : H5URL8 = " + url2 + url3);

        // Page script reaches JavaJavaScriptClass through the global object pointStore.
        detailView.addJavascriptInterface(new JavaJavaScriptClass(), "pointStore"); //积分商城
        detailView.loadUrl(url2 + url3);
    }

    /**
     * Methods callable from page script. Only those annotated with JavascriptInterface are exposed
     * to the page.
     */
    class JavaJavaScriptClass {
        @JavascriptInterface
        public void jsCallAndroid(String ID, String KnowledgeType, String FileType, String KnowledgeFileUrl, String Title, String ImageUrl, String HttpServerFilePath, String CreateDate, String CreateUserName, String ViewUrl) {

            // Resource state is 0 except for knowledge type 6 with file type 12, which gets 3. For
            // example, KnowledgeType "6" and FileType "12" give 3. Non-numeric strings make
            // parseInt throw NumberFormatException.
            String resourceState = "0";
            int Type = Integer.parseInt(KnowledgeType);
            int filetype = Integer.parseInt(FileType);
            if (Type == 6 && filetype == 12) {
                resourceState = "3";
            }

            PlayKnowledgeListHelper mHelper = null;
            mHelper = new PlayKnowledgeListHelper(NewPointStoreActivity.this);
            mHelper.playKnowledge(NewPointStoreActivity.this, ID, Integer.parseInt(KnowledgeType), Integer.parseInt(FileType), KnowledgeFileUrl, Title, ImageUrl, HttpServerFilePath, CreateDate, CreateUserName, ViewUrl, Integer.parseInt(resourceState), 0);

        }

        @JavascriptInterface
        public void CallBackAndroidWxPay(String paramjson) {
            boolean retFlag = false;
            // 检查已安装的微信客户端是否支持支付
            retFlag = api.getWXAppSupportAPI() >= 570425345;
            if (retFlag) {
                try {
                    // Every field is read before wxModule is touched. A missing key therefore
                    // throws JSONException, leaves wxModule unchanged, and sends no request.
                    JSONObject json = new JSONObject(paramjson);
                    String appid = "WX_APP_ID_PLACEHOLDER";
                    String partnerid = json.getString("partnerid");
                    String prepayid = json.getString("prepayid");
                    String packagename = json.getString("package");
                    String noncestr = json.getString("noncestr");
                    String timestamp = json.getString("timestamp");
                    String sign = json.getString("sign");
                    String wxCode = json.getString("code");
                    // Cleared first so that wxModule holds only this order's code and prepay id.
                    wxModule.clear();
                    wxModule.setWxCode(wxCode);
                    wxModule.setTradeNo(prepayid);
                    PayReq request = new PayReq();
                    request.appId = appid;
                    request.partnerId = partnerid;
                    request.prepayId = prepayid;
                    request.packageValue = packagename;
                    request.nonceStr = noncestr;
                    request.timeStamp = timestamp;
                    request.sign = sign;
                    api.sendReq(request);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(NewPointStoreActivity.this, "无法找到微信客户端或者微信客户端未打开", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("netwebview", "webview阶段" + 6);
        // The WebView's children are removed and the WebView destroyed. RecordModule is then
        // cleared so its code does not carry into the next visit.
        if (detailView != null) {
            detailView.removeAllViews();
            detailView.destroy();
        }
        RecordModule.getModule().clear();

    }

    /**
     * Shown on each page start and hidden on page finish. INVISIBLE keeps the image's layout
     * space.
     */
    public void showDialog() {
        imgProgress.setVisibility(View.VISIBLE);
    }

    public void closeDialog() {
        imgProgress.setVisibility(View.INVISIBLE);
    }
}
