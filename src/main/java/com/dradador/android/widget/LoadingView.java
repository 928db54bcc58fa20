package com.dradador.android.widget;

import android.content.Context;

/**
 * The loading spinner and text as the empty view of a plain ListView while its data is requested.
 */
public class LoadingView extends ViewLoading {

	public LoadingView(Context context) {
		super(context);
	}
}
