/*
 * Shows an exam page in a WebView, with a looping frame animation as the loading sign. onCreate
 * builds a login URL from the h5 property, the stored account ID and org code and the
 * ExamArrangeID extra, adding StudyPlanID when that extra is present, and loads it. The
 * WebViewClient keeps every link inside the view and shows or hides the animation as each page
 * starts and finishes. The back key steps back through the WebView history while it can.
 */
package com.dradador.module.exam;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.dradador.module.guide.GuideModule;
import com.dradador.module.main.BaseActivity;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;

public class MyExamDetailActivity extends BaseActivity {

    private ProgressWebView detailView;
    private ProgressBar bar;
    private GuideModule module = App.getGuideModule();
    /**
     * Gives the account ID and org code used in the exam URL.
     */
    private PrefModule prefModule = App.getPrefModule();
    private final MyExamDetailActivity context = this;
    private ImageView imgProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examdetail_layout);
        setTitle(getString(R.string.my_Exam));
        bar = (ProgressBar) findViewById(com.zalterix.sdk.course.R.id.progress);
        // The layout's progress bar is hidden, and imgProgress serves as the indicator instead.
        bar.setVisibility(View.GONE);
        imgProgress= (ImageView) findViewById(R.id.img_progress);
        imgProgress.setImageResource(R.drawable.anims);
        // The cast works only if anims is an animation list. It is started once and left running;
        // afterwards only its visibility changes.
        AnimationDrawable animationDrawable=(AnimationDrawable) imgProgress.getDrawable();
        animationDrawable.start();
        detailView = (ProgressWebView) findViewById(R.id.exam_webview);
        detailView.getSettings().setJavaScriptEnabled(true);
        detailView.setOnKeyListener(onKeyListener);
        detailView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside the
                // app, and each such load fires onPageStarted and onPageFinished again.
                view.loadUrl(url);

                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                closeDialog();
                super.onPageFinished(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showDialog();
                super.onPageStarted(view, url, favicon);
            }
        });
        //页面自适应
        WebSettings ws = detailView.getSettings();
        // Wide viewport together with overview mode makes the page fit the screen width.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setPluginState(WebSettings.PluginState.ON);

        String url = "";
        String ip = Global.getProperty("h5");
        // UnCompleteExamFragment sends StudyPlanID and CompleteExamFragment does not; the two URLs
        // match up to ExamArrangeID, and only this branch appends &StudyPlanID=.
        if (getIntent().hasExtra("StudyPlanID")) {
            url = ip + CommonUtil.getCommon() + "/MobileLogin.ashx?name=" + prefModule.getAccountID() + "&orgcode=" + prefModule.getOrgCode() + "&" + CommonUtil.getFrom() + "/ote/exam/exampreviewphone.htm&ExamArrangeID="
                    +getIntent().getStringExtra("ExamArrangeID")+ "&StudyPlanID="+getIntent().getStringExtra("StudyPlanID");
        } else {
            url = ip + CommonUtil.getCommon() + "/MobileLogin.ashx?name=" + prefModule.getAccountID() + "&orgcode=" + prefModule.getOrgCode() + "&" + CommonUtil.getFrom() + "/ote/exam/exampreviewphone.htm&ExamArrangeID="
                    +  getIntent().getStringExtra("ExamArrangeID");
        }
        detailView.loadUrl(url);
        Mylog.getIns().i("考试/多语言: 进入考试页面-MyExamDetailActivity--ur="+url);
    }


    /**
     * Returns true only when it used the back key to go back in page history; otherwise it returns
     * false so normal back handling runs.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean ismaking = false;
            if ((keyCode == KeyEvent.KEYCODE_BACK) && detailView.canGoBack()) {
                detailView.goBack();
                ismaking = true;
            }
            return ismaking;
        }
    };

    /**
     * Shows no dialog; it only makes the animated image visible.
     */
    public void showDialog(){
        imgProgress.setVisibility(View.VISIBLE);
    }
    public void closeDialog(){
        // INVISIBLE hides the image but keeps its layout space.
        imgProgress.setVisibility(View.INVISIBLE);
    }
}
