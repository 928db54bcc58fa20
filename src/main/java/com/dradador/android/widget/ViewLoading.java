/*
 * Stacks a default ProgressBar above a hint-coloured "loading" text, both centred in a vertical
 * layout.
 */
package com.dradador.android.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradador.R;

/**
 * Shown while a list's first page loads: a spinner and "loading".
 */
public class ViewLoading extends LinearLayout {

	public ViewLoading(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// A ProgressBar built with no style shows the indeterminate spinner.
		addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView text = new TextView(context);
		text.setTextColor(context.getResources().getColor(R.color.widgets_text_hint));
		text.setText(R.string.loading);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The top margin on the text is the gap below the spinner.
		lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.widgets_gap);
		addView(text, lp);
	}
}
