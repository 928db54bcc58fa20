/*
 * Wraps an ExpandableListView, an empty-state TextView and a centred ProgressBar in one
 * FrameLayout; callers call showLoading before a request and notifyDataSetChanged when data
 * arrives, which hides the spinner, refreshes the adapter, expands every group and shows the empty
 * text only when there are no groups.
 */
package com.dradador.module.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 分组列表：加载中显示进度圈，数据到达（notifyDataSetChanged）后展开全部分组，没有数据时显示空提示
 */
public class PullExpandableListView extends FrameLayout {

	private final ExpandableListView listView;
	private final ProgressBar loading;
	private final TextView emptyText;
	private ExpandableListAdapter adapter;

	public PullExpandableListView(Context context) {
		this(context, null);
	}

	public PullExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ExpandableListView(context);
		// A null indicator removes the group arrows; groups are expanded by code instead.
		listView.setGroupIndicator(null);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		emptyText = new TextView(context);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setVisibility(View.GONE);
		addView(emptyText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loading = new ProgressBar(context);
		loading.setVisibility(View.GONE);
		// Children added later draw on top, so the spinner sits above both the list and the empty
		// text.
		addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
	}

	public void setEmptyText(String text) {
		emptyText.setText(text);
	}

	public void setAdapter(ExpandableListAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	/** 数据已更新：刷新、展开全部分组，并切换空提示 */
	public void notifyDataSetChanged() {
		loading.setVisibility(View.GONE);
		// Only a BaseExpandableListAdapter is told to refresh here; any other adapter must refresh
		// itself before this call.
		if (adapter instanceof BaseExpandableListAdapter) {
			((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
		}
		// With no adapter the count is 0, so the empty text shows; with 3 groups, groups 0 to 2
		// are expanded and the text is hidden.
		int groups = adapter == null ? 0 : adapter.getGroupCount();
		for (int i = 0; i < groups; i++) {
			listView.expandGroup(i);
		}
		emptyText.setVisibility(groups == 0 ? View.VISIBLE : View.GONE);
	}

	public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener listener) {
		listView.setOnGroupClickListener(listener);
	}

	public void setOnChildClickListener(ExpandableListView.OnChildClickListener listener) {
		listView.setOnChildClickListener(listener);
	}
}
