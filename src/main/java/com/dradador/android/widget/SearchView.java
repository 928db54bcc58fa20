package com.dradador.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The app's search box for the action bar: AppCompat's SearchView (which AppCompat's action bar
 * expands with one tap), reporting submitted and typed queries to the app's own
 * OnQueryTextListener, an empty submit included.
 */
public class SearchView extends android.support.v7.widget.SearchView {

	public interface OnQueryTextListener {
		boolean onQueryTextSubmit(String query);

		boolean onQueryTextChange(String newText);
	}

	private OnQueryTextListener listener;

	public SearchView(Context context) {
		super(context);
		// AppCompat's widget drops an empty submit; the go button and the keyboard's action hand it on.
		findViewById(android.support.v7.appcompat.R.id.search_go_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		((TextView) findViewById(android.support.v7.appcompat.R.id.search_src_text)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				submit();
				return true;
			}
		});
	}

	private void submit() {
		if (listener != null && TextUtils.getTrimmedLength(getQuery()) == 0) {
			listener.onQueryTextSubmit(getQuery().toString());
		} else {
			setQuery(getQuery(), true);
		}
	}

	public void setOnQueryTextListener(final OnQueryTextListener listener) {
		this.listener = listener;
		super.setOnQueryTextListener(listener == null ? null : new android.support.v7.widget.SearchView.OnQueryTextListener() {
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
