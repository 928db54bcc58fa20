package com.dradador.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradador.R;

import java.util.List;

/**
 * A list that is filled page by page: page() adds each reply to the shared list (a reply for start
 * index 1 replaces it), and the footer shows whether more pages exist, one is loading or loading it
 * failed. An optional header scrolls with the rows; an optional empty view shows while the list is
 * empty.
 */
@SuppressLint("ViewConstructor")
public class PageListView<T> extends LinearLayout {
	protected final PullToRefreshListView listView;
	private final List<T> list;
	private final BaseAdapter adapter;
	private final View footerMore;
	private final View footerLoading;
	private final View footerError;
	private int total;

	public PageListView(Context context, List<T> list, BaseAdapter adapter, View header, EmptyView emptyView) {
		super(context);
		this.list = list;
		this.adapter = adapter;
		setOrientation(VERTICAL);
		listView = new PullToRefreshListView(context, PullToRefreshBase.Mode.PULL_FROM_START,
				PullToRefreshBase.AnimationStyle.FLIP);
		listView.setTurnOnPullToRefresh(false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (header != null) {
			listView.getRefreshableView().addHeaderView(header);
		}
		View footer = LayoutInflater.from(context).inflate(R.layout.listview_footer_container, null);
		footerMore = footer.findViewById(R.id.listview_footer_more);
		footerLoading = footer.findViewById(R.id.listview_footer_loading);
		footerError = footer.findViewById(R.id.listview_footer_error);
		listView.getRefreshableView().addFooterView(footer, null, false);
		listView.setAdapter(adapter);
		if (emptyView != null) {
			listView.setEmptyView(emptyView);
		}
	}

	/**
	 * Takes one reply: data is the page (null when the request failed), total the server's count
	 * and startIndex the first row asked for. Returns false when there is nothing to show (the first
	 * page failed), so the owner shows its error view instead.
	 */
	public boolean page(List<T> data, int total, int startIndex) {
		if (data == null) {
			if (list.isEmpty()) {
				return false;
			}
			showFooter(footerError);
			return true;
		}
		if (startIndex <= 1) {
			list.clear();
		}
		list.addAll(data);
		this.total = total;
		adapter.notifyDataSetChanged();
		showFooter(hasMore() ? footerMore : null);
		return true;
	}

	public boolean hasMore() {
		return list.size() < total;
	}

	public void footerLoading() {
		showFooter(footerLoading);
	}

	private void showFooter(View shown) {
		footerMore.setVisibility(shown == footerMore ? VISIBLE : GONE);
		footerLoading.setVisibility(shown == footerLoading ? VISIBLE : GONE);
		footerError.setVisibility(shown == footerError ? VISIBLE : GONE);
	}

	public void setOnLastItemVisibleListener(PullToRefreshBase.OnLastItemVisibleListener listener) {
		listView.setOnLastItemVisibleListener(listener);
	}

	public void setOnMoreErrorClickListener(OnClickListener listener) {
		footerError.setOnClickListener(listener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
