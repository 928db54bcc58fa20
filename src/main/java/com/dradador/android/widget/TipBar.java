/*
 * A dismissible tip banner that inflates tiplayout and applies an optional background colour, left
 * icon, text size and close icon taken from the tipStyle style. setTipText sets the tip text.
 * Tapping the close icon asks the TipKeyListener for a key, hides the inflated content and records
 * through PrefModule that the tip with that key should not be displayed. Without a listener, the
 * tap only logs an error.
 */
package com.dradador.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.common.PrefModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.Framework;

public class TipBar extends LinearLayout {
	private TipKeyListener listener;// 监听
	private TextView tiptextView;
	private View view;
	private ImageView closetipImageView;// disable tip
	private ImageView left_iconImageView;// left icon

	private Drawable left_drawable;// left drawable
	private Drawable closetip_drawable;// right drawable
	private TypedArray typedArray;
	private int backgroud_color;
	private float tiptextSize;

	public TipBar(Context context) {
		super(context);
		listener = null;
		tiptextView = null;
		view = null;
		closetipImageView = null;
		left_iconImageView = null;
		left_drawable = null;
		closetip_drawable = null;
		typedArray = null;
		backgroud_color = 0;
		tiptextSize = 15;
		init();
	}

	public TipBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		listener = null;
		tiptextView = null;
		view = null;
		closetipImageView = null;
		left_iconImageView = null;
		left_drawable = null;
		closetip_drawable = null;
		typedArray = null;
		backgroud_color = 0;
		tiptextSize = 15;
		// Attributes are read from R.style.tipStyle, not from attrs, so attributes written on the
		// tag in XML are ignored; indices 0 to 3 address the entries of R.styleable.Tip.
		typedArray = context.obtainStyledAttributes(R.style.tipStyle,R.styleable.Tip);
		left_drawable = typedArray.getDrawable(2);
		closetip_drawable = typedArray.getDrawable(1);
		// 15 is both the default and the unset marker tested in init, so a dimension of exactly 15
		// pixels is not applied and the layout's own text size remains.
		tiptextSize = typedArray.getDimension(3, 15);
		backgroud_color = typedArray.getColor(0, 0);
		typedArray.recycle();
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		view = LayoutInflater.from(getContext()).inflate(R.layout.tiplayout,null);
		// 0 means no colour was set, so a fully transparent colour cannot be applied this way.
		if (backgroud_color != 0)
			view.setBackgroundColor(backgroud_color);
		left_iconImageView = (ImageView) view.findViewById(R.id.left_icon);
		tiptextView = (TextView) view.findViewById(R.id.tiptext);
		closetipImageView = (ImageView) view.findViewById(R.id.closetip);
		if (left_drawable != null)
			left_iconImageView.setImageDrawable(left_drawable);
		if (tiptextSize != 15)
			tiptextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tiptextSize);
		if (closetip_drawable != null)
			closetipImageView.setImageDrawable(closetip_drawable);
		closetipImageView.setOnClickListener(new com.dradador.android.widget.TipBar.ImageClickListener());
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and content height.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-1, -2);
		addView(view, new android.widget.LinearLayout.LayoutParams(params));
	}

	public void setTipKeyListener(TipKeyListener tipkeylistener) {
		listener = tipkeylistener;
	}

	public TipKeyListener getTipKeyListener() {
		return listener;
	}

	public void setTipText(String tip) {
		tiptextView.setText(tip);
	}

	public void setTipText(int id) {
		tiptextView.setText(id);
	}

	public interface TipKeyListener {
		String getKey();
	}

	private class ImageClickListener implements OnClickListener {

		public void onClick(View v) {
			if (listener == null)
				Log.e("", "TipKeyListener is null");
			else {
				String key = listener.getKey();
				// Only the inflated content is hidden; the TipBar itself stays in its parent's
				// layout.
				view.setVisibility(View.GONE);
				Framework.getModule(PrefModule.class).setTipDisplay(key, false);
			}
		}
	}

}
