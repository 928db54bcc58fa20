package com.dradador.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's on/off switch for settings rows: the platform switch under the app's own name
 * (setChecked, CompoundButton.OnCheckedChangeListener).
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
