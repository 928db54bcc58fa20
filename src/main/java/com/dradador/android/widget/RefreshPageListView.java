/*
 * Uses PageListView's paging with no header and turns on the pull-down refresh that the parent
 * leaves off. It adds methods to set the refresh listener, to end a refresh and to handle long
 * presses on items.
 */
package com.dradador.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * A PageListView that can also be pulled down to refresh.
 */
@SuppressLint("ViewConstructor")
public class RefreshPageListView<T> extends PageListView<T> {

	public RefreshPageListView(Context context, List<T> list, BaseAdapter adapter, EmptyView emptyView) {
		super(context, list, adapter, null, emptyView);
		// This must run after super(), because the parent constructor turns pull-to-refresh off.
		listView.setTurnOnPullToRefresh(true);
	}

	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ListView> listener) {
		listView.setOnRefreshListener(listener);
	}

	public void onRefreshComplete() {
		// Call this when the refreshed data has been handled, so the pull header retracts.
		listView.onRefreshComplete();
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		// Long clicks are set on the inner ListView, not on the pull wrapper.
		listView.getRefreshableView().setOnItemLongClickListener(listener);
	}
}
