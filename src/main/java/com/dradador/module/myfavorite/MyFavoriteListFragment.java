/*
 * Shows the user's favorites as a paged pull-to-refresh list and lets the user open or delete
 * entries. onCreateView sets StartIndex to 1 and starts a GetMyFavorites request. Every reply, for
 * loading or deleting, comes back through the single handler, which builds the list view when the
 * first message arrives. Paging state lives in searchCondition, and the list object is shared with
 * the adapter, so removing from it and calling notifyDataSetChanged updates the screen. Deletes go
 * through a confirm dialog, and the chosen item waits in pendingDeletes under its position until
 * the reply.
 */
package com.dradador.module.myfavorite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradador.android.app.AlertDialog;
import com.dradador.android.widget.EmptyView;
import com.dradador.android.widget.LazyLoadLayout;
import com.dradador.android.widget.RefreshPageListView;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.myfavorite.adapter.MyFavoriteAdapter;
import com.dradador.module.myfavorite.domain.MyFravorite;
import com.dradador.module.myfavorite.request.DeleteMyFavoriteRequest;
import com.dradador.module.myfavorite.request.GetMyFavorites;
import com.dradador.module.platform.domain.SearchCondition;
import com.dradador.module.play.PlayKnowledgeListHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MyFavoriteListFragment extends BaseFragment {

	private RefreshPageListView<MyFravorite> listView;
	private MyFavoriteAdapter adapter;
	private LazyLoadLayout mainLayout;

	/**
	 * This same object is given to both MyFavoriteAdapter and RefreshPageListView, so the
	 * handler's list.remove is seen by the adapter.
	 */
	private List<MyFravorite> list = new ArrayList<MyFravorite>();

	/**
	 * StartIndex is one-based. It is reset to 1 on the first load and on pull-down, and moved
	 * forward by SearchCount after each successful page.
	 */
	private SearchCondition searchCondition = new SearchCondition();

	private Activity activity;

	/**
	 * True from a pull-down refresh until its reply arrives. While it is true, load-more and retry
	 * clicks do nothing.
	 */
	private boolean onLoading = false;

	// Items awaiting a delete reply, keyed by the position sent with the request.
	private SparseArray<MyFravorite> pendingDeletes = new SparseArray<MyFravorite>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();

		mainLayout = new LazyLoadLayout(activity);
		searchCondition.StartIndex = 1;
		refreshData();

		return mainLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	/**
	 * Every reply from GetMyFavorites and DeleteMyFavoriteRequest is posted here with its result
	 * code in what.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			List<MyFravorite> myMessages = null;

			// The list view is built on the first message of any kind, including errors, so
			// listView and adapter exist before the code below uses them.
			if (!mainLayout.isMainViewInited()) {
				initMainView();
			}

			// Any reply, success or error, stops the pull-down spinner and clears onLoading.
			if (onLoading) {
				listView.onRefreshComplete();
				onLoading = false;
			}

			// For page replies, arg1 is the total count and arg2 is the start index the request
			// used.
			int totalCount = msg.arg1;

			int startIndex = msg.arg2;

			switch (msg.what) {

			case 10:
				myMessages = (List<MyFravorite>) msg.obj;
				
				// For example, if startIndex is 1 and SearchCount is 10, the next load asks for
				// StartIndex 11.
				searchCondition.StartIndex = startIndex
						+ searchCondition.SearchCount;
				break;
			// The error cases break rather than return, so page() is still called with a null list
			// and decides between the main view and the error view.
			case -18:
				Toast.makeText(App.getInstance(), R.string.error_network,
						Toast.LENGTH_SHORT).show();
				break;
			case -19:
				Toast.makeText(App.getInstance(), R.string.error_server,
						Toast.LENGTH_SHORT).show();
				break;
			// This code returns before page(), so the list and the views stay as they were.
			case 2:
				Toast.makeText(App.getInstance(), R.string.net_type_mobile,
						Toast.LENGTH_SHORT).show();
				return;
			// Here arg1 is the list position given to deleteMyFavorite, not a total count. It is
			// used to look up the item that was chosen when the delete was confirmed.
			case 654321:
				 int click_position = msg.arg1; 
				 Toast.makeText(App.getInstance(), App.getInstance().getString(R.string.courses_deleted),
						  Toast.LENGTH_SHORT).show();
					
				 MyFravorite deleted = pendingDeletes.get(click_position);
				 // The entry is removed whether or not it was found, so each position key is used
				 // only once.
				 pendingDeletes.remove(click_position);
				 // The item is removed by object, not by index, so a refresh between the request
				 // and the reply cannot remove the wrong row.
				 if (deleted != null)
					 MyFavoriteListFragment.this.list.remove(deleted);
					
				 MyFavoriteListFragment.this.adapter.notifyDataSetChanged();
				
				return;
			case 654221:
				  Toast.makeText(App.getInstance(), App.getInstance().getString(R.string.fail_to_delete),
						  Toast.LENGTH_SHORT).show();
					
			      return;
			}

			// page() returns whether the main view or the error view should be shown.
			if (listView.page(myMessages, totalCount, startIndex)) {
				mainLayout.showMainView();
			} else {
				mainLayout.showMainError();
			}
		};

	};

	/**
	 * This runs once and wires the adapter, the empty view and all the list listeners.
	 */
	private void initMainView() {
		adapter = new MyFavoriteAdapter(activity, list);
		listView = new RefreshPageListView<MyFravorite>(activity, list,
				adapter, new EmptyView(activity,
						R.drawable.empty_favorite, getString(R.string.no_favorate)+"！"));

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always reloads from the first page.
				searchCondition.StartIndex = 1;
				refreshData();
				onLoading = true;
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				if ((!listView.hasMore()) || onLoading)// 没有更多数据，或者在下拉刷新过程中，上拉加载无效
					return;
				listView.footerLoading();
				refreshData();
			}
		});
		// A retry click on a failed load-more uses the same guard as reaching the last item.
		listView.setOnMoreErrorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((!listView.hasMore()) || onLoading)
					return;
				listView.footerLoading();
				refreshData();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// id comes from MyFavoriteAdapter.getItemId, which is the index in list. Rows
				// outside the adapter, such as headers or footers, report -1, so id is used
				// instead of position.
				if(id == -1)
					return;
				MyFravorite item = list.get((int) id);
				// sourcetype is 3 only when KnowledgeType is 6 and FileType is 12, and 0
				// otherwise, the same rule the adapter uses.
				int sourcetype = 0;
				if (item.KnowledgeType == 6
						&& item.FileType == 12)
					sourcetype = 3;
				PlayKnowledgeListHelper playKnowledgeHelper = new PlayKnowledgeListHelper(getActivity());
				playKnowledgeHelper.playKnowledge(getActivity(), item.KnowledgeID,
						item.KnowledgeType, item.FileType,
						item.KnowledgeFileUrl, item.KnowledgeTitle,
						item.KnowledgeImageUrl, item.HttpServerFilePath,
						item.CreateDate, item.CreateUserName, item.ViewUrl, sourcetype, item.IsSupportH5);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// The dialog is kept as a field so the button callbacks, which are created before
			// create(), can dismiss it.
			private AlertDialog alertDialog;
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(id == -1)
					return true;
				final MyFravorite item = list.get((int) id);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity())
						.setTitle(
								App.getInstance().getString(
										R.string.my_favorate))
						.setMessage(
								App.getInstance().getString(
										R.string.sure_to_delete))
						.setPositiveButton(
								App.getInstance().getString(
										com.dradador.R.string.confirm),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The item is stored before the request starts, so the
										// success reply can find it by the same position.
										pendingDeletes.put((int) id, item);
										deleteMyFavorite(item.ID, (int) id);
										alertDialog.dismiss();
									}

								})
						.setNegativeButton(
								App.getInstance().getString(
										com.dradador.R.string.cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										alertDialog.dismiss();
									}
								});
				alertDialog = builder.create();
				alertDialog.show();
				return true;
			}
		});
		mainLayout.setMainView(listView);
	}

	/**
	 * Each call starts a new request with the current searchCondition. Requests already running
	 * are not cancelled.
	 */
	private void refreshData() {
		GetMyFavorites request = new GetMyFavorites(handler, searchCondition);
		request.start();
	}
	
	/**
	 * position goes with the request and comes back as arg1 of the 654321 reply.
	 */
	private void deleteMyFavorite(String id , int position) {
		DeleteMyFavoriteRequest request = new DeleteMyFavoriteRequest(id, handler, position);
		request.start();
	}
	
}
