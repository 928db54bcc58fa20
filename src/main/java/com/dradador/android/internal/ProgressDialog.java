package com.dradador.android.internal;

import android.content.Context;

/**
 * The app's progress dialog: the platform one under the app's own name (show/hide/dismiss,
 * message and spinner style as android.app.ProgressDialog).
 */
public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}
}
