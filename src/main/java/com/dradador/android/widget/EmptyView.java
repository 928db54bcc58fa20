/*
 * Builds a vertical, centred layout with an image and, below a fixed gap, a line of hint-coloured
 * text. The one-argument constructor fills in a default image and the "nodata" string. Both parts
 * can be replaced later through setImage and setText.
 */
package com.dradador.android.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.R;

/**
 * Shown by a list that has no items: an image over a line of text, centred.
 */
public class EmptyView extends LinearLayout {
	private ImageView image;
	private TextView text;

	public EmptyView(Context context) {
		// Delegates so that the default image and text go through the same building path as custom
		// ones.
		this(context, R.drawable.widgets_empty, context.getString(R.string.nodata));
	}

	public EmptyView(Context context, int imageRes, String text) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		image = new ImageView(context);
		addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.text = new TextView(context);
		this.text.setGravity(Gravity.CENTER);
		this.text.setTextColor(context.getResources().getColor(R.color.widgets_text_hint));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The top margin on the text is the only spacing between the image and the text.
		lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.widgets_gap);
		addView(this.text, lp);
		// Runs after both children exist, because these setters write straight into them.
		setImage(imageRes);
		setText(text);
	}

	public void setImage(int imageRes) {
		image.setImageResource(imageRes);
	}

	public void setText(String text) {
		this.text.setText(text);
	}
}
