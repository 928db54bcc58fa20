/*
 * A vertical LinearLayout that wraps a PullToRefreshListView, a container of stacked empty,
 * loading and error views, and a list footer with more, loading and error views. The State held in
 * currentStatus decides which of these views show and how onDataChanged merges new results. init
 * must run first, since initUI creates every child view. After that, each load goes initData, then
 * showLoading, showRefreshing or showLoadingMore, then onDataChanged with the results or
 * showError. The list given to init is shared with the caller and changed in place, and the
 * adapter is notified after each change.
 */
package com.dradador.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradador.R;

import java.util.List;

/** 以下容易犯的错误及注意点:
 *  1.初始化一定要init
 * **/
@SuppressLint("ViewConstructor")
public class BasePullLoadingListView<T> extends LinearLayout {
	/**
	 * Held as an Activity because initUI takes its LayoutInflater from it; both constructors cast
	 * the Context, so building this view with a non-Activity Context throws ClassCastException.
	 */
	private Activity context;

	private ViewLoading emptyLoading;
	private View emptyView; // 默认为EmptyView
	private ErrorView emptyError;
	private View footerContainer;
	private View footerMore;
	private View footerError;
	private View footerLoading;

	private PullToRefreshListView listView;

	/** 此处state说明
	 * 1.该类中的State:EMPTY,表示暂无任何数据;LOADED,已经加载成功;LOADING_MORE,正在加载更多;LOADED_MORE,加载更多成功;LOADED_FAILED,加载失败，LOADED_MORE_FAILED,加载更多失败;LOADING,正在加载状态;REFRESHING,正在刷新
	 * 3.currentStatus,是判断任何活动和控件显示的依据
	 * 4.setmode控制的是Refresh模式
	 * 5.任何加载数据前必须调用initData，一般的时机为onCreate时+加载数据前+刷新前
	 * 7。请始终调用setCurrentState，来保证currentState与加载数据保存的一致性
	 */
	private State currentStatus = State.EMPTY;
	private BaseAdapter adapter;
	/**
	 * The same list object passed to init, cleared and refilled in place by initData and
	 * onDataChanged rather than replaced.
	 */
	private List<T> currentList;
	/**
	 * Total item count reported by the data source; while it exceeds the list size, the footer
	 * offers loading more.
	 */
	private int currentTotal;
	private LinearLayout emptyContainer;
	protected static LayoutParams LAYOUT_PARAMS = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	/**
	 * Must be called before any other method here that touches listView, the footer or the empty
	 * views, since they stay null until initUI builds them.
	 */
	public void init(List<T> list, int currentTotal, BaseAdapter adapter) {
		this.currentList = list;
		this.currentTotal = currentTotal;
		this.adapter = adapter;
		initUI();
	}

	/**
	 * 设置自定义的空视图,切记注意的调用时机(initview的最后)
	 * */
	public void setEmptyView(View emptyView) {
		// Does nothing before init or when given null. Otherwise the custom view replaces the
		// default one inside emptyContainer and also becomes the list's empty view in place of
		// emptyContainer, starting hidden.
		if (emptyView != null && this.emptyView != null) {
			emptyContainer.removeView(this.emptyView);
			this.emptyView = emptyView;
			emptyContainer.addView(this.emptyView, LAYOUT_PARAMS);
			listView.setEmptyView(this.emptyView);
			this.emptyView.setVisibility(GONE);
		}
	}

	/** null once a custom empty view of another class has been set */
	public EmptyView getEmptyView() {
		return this.emptyView instanceof EmptyView ? (EmptyView) this.emptyView : null;
	}

	/**
	 * 是否开启下拉刷新,在initData后调用,参数含义同ptrlistview
	 * 
	 * @param TurnOnPullToRefresh
	 */
	public void setTurnOnPullToRefresh(boolean TurnOnPullToRefresh) {
		listView.setTurnOnPullToRefresh(TurnOnPullToRefresh);
	}

	/**
	 * 设置每一项的分割线图像
	 * */
	public void setDivider(Drawable divider) {
		listView.setDivider(divider);
	}

	public void setDividerHeight(int dividerHeight) {
		listView.setDividerHeight(dividerHeight);
	}

	public BasePullLoadingListView(Context context) {
		super(context);
		this.context = (Activity) context;
	}

	public BasePullLoadingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
	}

	private void initUI() {

		this.setOrientation(LinearLayout.VERTICAL);
		// Pulls from the top with a flipping arrow; over-scroll pulling and scrolling during a
		// refresh are turned off, and the refreshing label is left blank.
		listView = new PullToRefreshListView(context,
				PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.AnimationStyle.FLIP);
		listView.setPullToRefreshOverScrollEnabled(false);
		listView.setScrollingWhileRefreshingEnabled(false);
		listView.getLoadingLayoutProxy().setPullLabel("下拉可以刷新");
		listView.getLoadingLayoutProxy().setRefreshingLabel("");
		listView.getLoadingLayoutProxy().setReleaseLabel("松开可以刷新");

		LayoutInflater inflater = context.getLayoutInflater();
		emptyContainer = new LinearLayout(context);
		emptyContainer.setLayoutParams(LAYOUT_PARAMS);

		// EmptyView, ViewLoading and ErrorView are stacked full size in one container, and the
		// show methods toggle their visibility to pick which one appears.
		emptyView = new EmptyView(context);
		emptyContainer.addView(emptyView,LAYOUT_PARAMS);

		emptyLoading = new ViewLoading(context);
		emptyContainer.addView(emptyLoading,LAYOUT_PARAMS);

		emptyError = new ErrorView(context);
		emptyContainer.addView(emptyError,LAYOUT_PARAMS);
		addView(emptyContainer, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		listView.setEmptyView(emptyContainer);
		addView(listView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		footerContainer = inflater
				.inflate(R.layout.listview_footer_container, null);
		footerMore = footerContainer.findViewById(R.id.listview_footer_more);
		footerLoading = footerContainer
				.findViewById(R.id.listview_footer_loading);
		footerError = footerContainer.findViewById(R.id.listview_footer_error);
		// The footer is added before setAdapter, the order that older ListView versions require
		// for footers.
		listView.getRefreshableView().addFooterView(footerContainer);
		listView.setAdapter(adapter);
	}

	public State getState() {
		return currentStatus;
	}

	/**
	 * 3.initData是加载数据前清空数据和数据加载状态，应该放在加载数据的开头
	 * 4.任何加载数据的调用都应该放在initData后面
	 * 5.initData时，将数据重定位初始状态，所以--刷新一定要在刷新更多前面,listivew的initData的时机在具体的loadData前
	 * */
	public void initData() {
		// Pulling is disabled so a refresh cannot start while the load runs; onDataChanged turns
		// PULL_FROM_START back on unless the load failed.
		currentList.clear();
		currentTotal = 0;
		currentStatus = State.EMPTY;
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	public void showLoading() {
		// With rows already present, the loading view is not shown and currentStatus is left as it
		// was, so the later onDataChanged follows that earlier state.
		if (currentList.isEmpty()) {
			currentStatus = State.LOADING;
			emptyLoading.setVisibility(VISIBLE);
			emptyView.setVisibility(GONE);
			emptyError.setVisibility(GONE);
		}
	}

	public void showRefreshing() {
		currentStatus = State.REFRESHING;
		// Puts the header into its refreshing display; false is the library's doScroll flag, so
		// the list is not scrolled to show it.
		listView.setRefreshing(false);
		emptyLoading.setVisibility(GONE);
		emptyView.setVisibility(GONE);
		emptyError.setVisibility(GONE);
	}

	public void showLoadingMore() {
		currentStatus = State.LOADING_MORE;
		footerMore.setVisibility(GONE);
		footerLoading.setVisibility(VISIBLE);
		footerError.setVisibility(GONE);
	}

	public void showError() {
		// Only LOADING_MORE and LOADING are handled; from REFRESHING or any other state the call
		// changes nothing.
		if (currentStatus == State.LOADING_MORE) {
			currentStatus = State.LOADED_MORE_FAILED;
			footerLoading.setVisibility(GONE);
			footerMore.setVisibility(GONE);
			footerError.setVisibility(VISIBLE);
		} else if (currentStatus == State.LOADING) {
			currentStatus = State.LOADED_FAILED;
			// Pulling stays disabled after a failed first load, and onDataChanged also skips
			// re-enabling it while the state is LOADED_FAILED.
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			emptyLoading.setVisibility(GONE);
			emptyView.setVisibility(GONE);
			emptyError.setVisibility(VISIBLE);
			listView.onRefreshComplete();
		}
	}

	private void showLoadingStop() {
		emptyLoading.setVisibility(GONE);
		emptyView.setVisibility(VISIBLE);
		emptyError.setVisibility(GONE);
	}

	private void showListMore() {
		currentStatus = State.LOADED_MORE;
		if (currentList.size() == 0) {
			showLoadingStop();
		}
		footerMore.setVisibility(VISIBLE);
		footerLoading.setVisibility(GONE);
		footerError.setVisibility(GONE);
	}

	private void showListLoaded() {
		// An empty result sets EMPTY and shows the empty view; otherwise the state becomes LOADED.
		// Every footer view is hidden in both cases.
		if (currentList.size() == 0) {
			currentStatus = State.EMPTY;
			emptyView.setVisibility(VISIBLE);
			emptyLoading.setVisibility(GONE);
		} else {
			currentStatus = State.LOADED;
			showLoadingStop();
		}
		footerMore.setVisibility(GONE);
		footerLoading.setVisibility(GONE);
		footerError.setVisibility(GONE);
	}

	/**
	 * 状态校准
	 */
	public void setCurrentState(State state) {
		this.currentStatus = state;
	}

	/**
	 * 1.状态显示见{@link #showListLoaded()}等
	 * 2.只有不是加载失败，才可以继续刷新和加载状态
	 * */
	public void onDataChanged(List<T> list, int total) {
		// EMPTY, LOADING and REFRESHING replace the list contents, and LOADING_MORE appends to
		// them. Any other state ignores list and total but still recomputes the views below.
		switch (currentStatus) {
		case EMPTY:
			currentList.clear();
			currentList.addAll(list);
			currentTotal = total;
			break;
		case LOADING:
			// Shows the empty view in place of the loading view; the list itself hides
			// emptyContainer once the adapter has rows.
			showLoadingStop();
			currentList.clear();
			currentList.addAll(list);
			currentTotal = total;
			break;
		case REFRESHING:
			listView.onRefreshComplete();
			currentList.clear();
			currentList.addAll(list);
			currentTotal = total;
			break;
		case LOADING_MORE:
			currentList.addAll(list);
			currentTotal = total;
			break;
		default:
			break;
		}
		if (currentStatus != State.LOADED_FAILED) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		int currL = currentList.size();
		// Example: a total of 50 with 20 rows goes to showListMore, giving LOADED_MORE with the
		// more footer. 50 of 50 rows, or 0 rows with a total of 30, goes to showListLoaded, giving
		// LOADED or EMPTY.
		if ((currentTotal > currL) && (currL != 0)) {
			showListMore();
		} else {
			showListLoaded();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Inserts one item at location and counts it in the total; List.add throws
	 * IndexOutOfBoundsException when location is outside 0 to size. State and footer views are
	 * left unchanged.
	 */
	public void onDataChanged(int location, T item) {
		currentList.add(location, item);
		currentTotal++;
		adapter.notifyDataSetChanged();
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	public void onRefreshComplete() {
		this.listView.onRefreshComplete();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setOnMoreClickListener(OnClickListener listener) {
		footerMore.setOnClickListener(listener);
	}

	public void setOnErrorClickListener(OnClickListener listener) {
		emptyError.setOnClickListener(listener);
	}

	public void setOnMoreErrorClickListener(OnClickListener listener) {
		footerError.setOnClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		listView.setOnScrollListener(listener);
	}

	public void setOnRefreshListener(
			PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener) {
		listView.setOnRefreshListener(onRefreshListener);
	}

	public void setOnRefreshListener(
			PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener) {
		listView.setOnRefreshListener(onRefreshListener);
	}

	public void setOnLastItemVisibleListener(PullToRefreshBase.OnLastItemVisibleListener listener) {
		listView.setOnLastItemVisibleListener(listener);
	}
	
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
		this.listView.getRefreshableView().setOnItemLongClickListener(l);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Each state carries an int code: results use 0x0 to 0x2, failures 0x10 and 0x11, and loads in
	 * progress 0x20 to 0x22.
	 */
	public static enum State {
		/**
		 * 初始状态
		 * */
		EMPTY(0x0),
		/**
		 * 加载成功的状态
		 * */
		LOADED(0x1),
		LOADED_MORE(0x2),
		LOADED_FAILED(0x10),
		LOADED_MORE_FAILED(0x11),
		REFRESHING(0x22),
		LOADING(0x20),
		LOADING_MORE(0x21);

		/**
		 * Logic State to Integer mapping
		 * 
		 * @param stateInt
		 * @return State
		 */
		static State mapIntToValue(final int stateInt) {
			// Linear search over all values, with unknown codes falling back to EMPTY; for
			// example, 0x21 yields LOADING_MORE while 0x5 yields EMPTY.
			for (State value : State.values()) {
				if (stateInt == value.getIntValue()) {
					return value;
				}
			}

			return EMPTY;
		}

		private int mIntValue;

		State(int intValue) {
			mIntValue = intValue;
		}

		int getIntValue() {
			return mIntValue;
		}

	}
}
