/*
 * Base fragment for a pull-to-refresh list that loads data in pages. The same list instance is
 * handed to the adapter and to the BasePullLoadingListView. Subclasses supply the adapter, a type
 * and sendRequest, and their request code reports back through mhandler, which passes results, or
 * an empty result, to the list view. pageIndex advances whenever a request is sent and is rolled
 * back when one fails, so the next attempt asks for the same page again.
 */
package com.dradador.module.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradador.android.widget.BasePullLoadingListView;
import com.dradador.android.widget.EmptyView;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.main.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsFragment<T> extends BaseFragment implements
		AdapterView.OnItemClickListener {

	protected BasePullLoadingListView<T> listView;
	/* 是否加载完成 */
	protected boolean loadingcompleted = false;
	
	protected int empty_image = 0;
	
	/**
	 * Default page size; pageSize, pageIndex and total together decide when another page may be
	 * requested.
	 */
	public static final int PAGESIZE = 10;
	/** 每页显示条目数 */
	protected int pageSize = PAGESIZE;
	/** 当前显示第几页数据 */
	protected int pageIndex = 1;
	/** 数据总条目数 */
	protected int total = 0;

	protected int searchType = -1;
	protected ArrayList<T> list = new ArrayList<T>();

	protected LinearLayout llHeader;
	protected RatingBar ratingBar;
	protected RatingBar mCommentRating, mCommentRating2, mCommentRating3;
	protected TextView tvRatingBar;
	protected TextView tvCommentCount;

	protected AbsAdapter<T> adapter;

	private View view = null;

	@SuppressLint("HandlerLeak")
	protected Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				loadingcompleted = true;
				ArrayList<T> datalist = (ArrayList<T>) msg.obj;
				total = msg.arg1;
				listView.onDataChanged(datalist, total);
				break;
			case -10:
				// Undoes the increment made when the request was sent, so the next attempt asks
				// for the same page.
				pageIndex--;
				listView.onDataChanged(new ArrayList<T>(), 0);
				String errormsg = (String) msg.obj;
				// The network-error toast is skipped when the message contains the no-data marker,
				// and shown when the message is empty or null.
				if(TextUtils.isEmpty(errormsg) ||  !errormsg.contains("暂无数据")){
					Toast.makeText(App.getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
				}
				break;
			case -18:
				pageIndex--;
				listView.onDataChanged(new ArrayList<T>(), 0);
				Toast.makeText(App.getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(App.getContext(), R.string.net_type_mobile, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * Subclasses may assign a different layout before onCreateView runs; it must contain
	 * pullloadinglistview.
	 */
	protected int layout = R.layout.tiplistviewlayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(layout, container, false);
		ButterKnife.bind(this, view);

		// findViewById returns null when the layout lacks these ids, so the header and rating
		// fields may stay null.
		llHeader = (LinearLayout) view.findViewById(R.id.ll_header);

		ratingBar = (RatingBar) view.findViewById(R.id.lv_ratingbar);
		tvRatingBar = (TextView) view.findViewById(R.id.tv_ratingbar);

		mCommentRating = (RatingBar) view
				.findViewById(R.id.comment_class_ratingBar);
		mCommentRating2 = (RatingBar) view
				.findViewById(R.id.comment_class_ratingBar_2);
		mCommentRating3 = (RatingBar) view
				.findViewById(R.id.comment_class_ratingBar_3);
		tvCommentCount = (TextView) view
				.findViewById(R.id.lv_tv_comment_count);

		searchType = getType();
		adapter = getAdapter();
		if (list != null && list.size() <= 0) {
			// Passes pageSize times the current pageIndex and then increments it: the first call
			// passes 10 and leaves pageIndex at 2.
			sendRequest(pageSize * pageIndex++);
		}

		adapter.setList(list);

		listView = (BasePullLoadingListView<T>) view
				.findViewById(R.id.pullloadinglistview);
		listView.init(list, 0, adapter);
		listView.showLoading();
		// Puts already-loaded rows back into the list view, passing a
		// copy of list.
		if(!list.isEmpty()){
			List<T> templist = new ArrayList<T>();
			templist.addAll(list);
			listView.onDataChanged(templist, total);
		}
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (list.size() < total) {
					// Another page is requested only when the list holds exactly the pages already
					// asked for. With pageIndex 2 and pageSize 10 that is 10 items, so a short
					// last page, or a request still in flight (pageIndex already 3), stops further
					// loads.
					if (list.size() == (pageIndex - 1) * pageSize) {
						listView.showLoadingMore();
						sendRequest(pageSize * pageIndex++);
					}
				}
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				listView.showRefreshing();
				// Refresh restarts with an emptied list; the request then passes 10 and leaves
				// pageIndex at 2.
				pageIndex = 1;
				list.clear();
				sendRequest(pageSize * pageIndex++);
			}
		});

		listView.setOnMoreClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the last-item listener, this checks only the total, not whether the list
				// matches the pages already requested.
				if (list.size() < total) {
						listView.showLoadingMore();
						sendRequest(pageSize * pageIndex++);
				}
			}
		});

		listView.setOnItemClickListener(this);
		return view;
	}

	public abstract AbsAdapter<T> getAdapter();
	
	/**
	 * In this class start is an item count, pageSize times pageIndex, not a page number.
	 */
	public abstract void sendRequest(int start);

	public abstract int getType();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void setEmptyViewIconAndText(int icon, String text){
		listView.getEmptyView().setImage(icon);
		listView.getEmptyView().setText(text);
	}

	public EmptyView setEmptyView() {
		return null;
	}
}
