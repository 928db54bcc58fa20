/*
 * Shows a single static web page in a WebView loaded from a URL passed through UrlConfig.route,
 * with a back image that closes the screen.
 */
package com.zalterix.sdk.live.pull.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.http.UrlConfig;

public class UserAgreementActivity extends Activity {

    private ImageView imgBack;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pull_agreement);
        imgBack = (ImageView) findViewById(R.id.img_back);
        webView = (WebView) findViewById(R.id.webview_agreement);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView.loadUrl(UrlConfig.route("http://stream.example/fixfiles/resource/useragreement.html"));
    }
}
