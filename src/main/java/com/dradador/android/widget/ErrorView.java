package com.dradador.android.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.R;

/**
 * Shown by a list whose first load failed: an image over "load failed, tap to retry". The owner sets
 * the click listener that retries.
 */
public class ErrorView extends LinearLayout {

	public ErrorView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		// hidden until the owner's load fails
		setVisibility(GONE);
		ImageView image = new ImageView(context);
		image.setImageResource(R.drawable.widgets_error);
		addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(context.getResources().getColor(R.color.widgets_text_hint));
		text.setText(R.string.widgets_error_text);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.widgets_gap);
		addView(text, lp);
	}
}
