/*
 * Shows an HTML fragment from the "body" intent extra in a WebView. The fragment is wrapped in a
 * div that breaks long words and sets the font, and is loaded as UTF-8 text with no base URL.
 */
package com.dradador.module.home;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.dradador.R;
import com.dradador.module.main.BaseActivity;

public class AdHtmlActivity extends BaseActivity {
	private WebView webView;
	private String body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		body = getIntent().getStringExtra("body");

		// A missing extra is concatenated as the text "null", so the page shows that word instead
		// of throwing.
		body = "<div style='word-wrap:break-word; font-family:Arial'>" + body
				+ "</div>";
		setTitle(R.string.app_name);
		setContentView(com.dradador.elearning.zte.R.layout.ad_html_layout);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		Log.i("123456", body);
		webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
	}
}
