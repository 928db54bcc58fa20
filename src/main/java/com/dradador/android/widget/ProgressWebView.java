/*
 * Adds a horizontal ProgressBar as a child pinned at the top of the WebView and drives it from the
 * WebChromeClient's progress callback. Setting a different WebChromeClient replaces this one, and
 * the bar then stops updating.
 */
package com.dradador.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge while a page loads.
 */
public class ProgressWebView extends WebView {
	private final ProgressBar progressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Converts 3dp to pixels. For example, at density 2 the bar is 6px tall.
		int height = Math.round(3 * context.getResources().getDisplayMetrics().density);
		// WebView's LayoutParams take an x and y position; 0, 0 pins the bar to the top-left
		// corner.
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides at 100 and shows again as soon as the next load reports lower
				// progress.
				progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
			}
		});
	}
}
