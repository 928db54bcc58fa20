package com.dradador.android.widget;

import android.content.Context;

/**
 * The app's search box for the action bar: the platform SearchView, reporting submitted and typed
 * queries to the app's own OnQueryTextListener.
 */
public class SearchView extends android.widget.SearchView {

	public interface OnQueryTextListener {
		boolean onQueryTextSubmit(String query);

		boolean onQueryTextChange(String newText);
	}

	public SearchView(Context context) {
		super(context);
	}

	public void setOnQueryTextListener(final OnQueryTextListener listener) {
		super.setOnQueryTextListener(listener == null ? null : new android.widget.SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return listener.onQueryTextSubmit(query);
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return listener.onQueryTextChange(newText);
			}
		});
	}
}
