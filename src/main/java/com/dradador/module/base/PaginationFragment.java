/*
 * Variant of AbsFragment whose sendRequest receives a page number rather than an item count, with
 * the same shared list, handler and load-more rules. It inflates the layout without looking up the
 * header and rating views, so those inherited fields stay null here.
 */
package com.dradador.module.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradador.android.widget.BasePullLoadingListView;
import com.dradador.elearning.zte.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PaginationFragment<T> extends AbsFragment<T> {
	private View view = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A pageIndex of 0 would make the first request ask for page 0, so it is reset to 1.
		if(pageIndex == 0){
			pageIndex = 1;
		}
		
		view = inflater.inflate(layout, container, false);
		ButterKnife.bind(this, view);


		searchType = getType();
		adapter = getAdapter();
		if (list != null && list.size() <= 0) {
			// Passes the page number and then increments it: the first call sends 1 and leaves
			// pageIndex at 2, and the failure codes in mhandler roll it back.
			sendRequest(pageIndex++);
		}

		adapter.setList(list);

		listView = (BasePullLoadingListView<T>) view
				.findViewById(R.id.pullloadinglistview);
		listView.init(list, 0, adapter);
		listView.showLoading();
		if(!list.isEmpty()){
			List<T> templist = new ArrayList<T>();
			templist.addAll(list);
			listView.onDataChanged(templist, total);
		}
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (list.size() < total) {
					// With pageSize 10 and pageIndex 2, a request for page 2 goes out only once
					// the list holds exactly 10 items.
					if (list.size() == (pageIndex - 1) * pageSize) {
						listView.showLoadingMore();
						sendRequest(pageIndex++);
					}
				}
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				listView.showRefreshing();
				pageIndex = 1;
				list.clear();
				// Refresh clears the list and asks for page 1 again, leaving pageIndex at 2.
				sendRequest(pageIndex++);
			}
		});

		listView.setOnMoreClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.size() < total) {
					listView.showLoadingMore();
					sendRequest(pageIndex++);
				}
			}
		});

		listView.setOnItemClickListener(this);
		return view;
	}
}
