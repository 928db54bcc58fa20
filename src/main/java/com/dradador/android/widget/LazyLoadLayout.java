package com.dradador.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A screen whose main view is built only when its first data (or error) arrives: it shows a
 * loading view until then, and then the main view or the error view.
 */
public class LazyLoadLayout extends FrameLayout {
	private static final LayoutParams FILL = new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);

	private final ViewLoading loadingView;
	private final ErrorView errorView;
	private View mainView;

	public LazyLoadLayout(Context context) {
		super(context);
		loadingView = new ViewLoading(context);
		errorView = new ErrorView(context);
		errorView.setVisibility(GONE);
		addView(loadingView, new LayoutParams(FILL));
		addView(errorView, new LayoutParams(FILL));
	}

	public boolean isMainViewInited() {
		return mainView != null;
	}

	/** Adds the main view, hidden until showMainView. */
	public void setMainView(View view) {
		if (mainView != null) {
			removeView(mainView);
		}
		mainView = view;
		view.setVisibility(GONE);
		addView(view, new LayoutParams(FILL));
	}

	public void showMainView() {
		loadingView.setVisibility(GONE);
		errorView.setVisibility(GONE);
		if (mainView != null) {
			mainView.setVisibility(VISIBLE);
		}
	}

	public void showMainError() {
		loadingView.setVisibility(GONE);
		errorView.setVisibility(VISIBLE);
		if (mainView != null) {
			mainView.setVisibility(GONE);
		}
	}
}
