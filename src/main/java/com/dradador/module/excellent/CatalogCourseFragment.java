/*
 * Shows one catalog level: a grid of child catalogs together with a paged list of the courses in
 * that catalog, inside a lazy-load layout whose main view is built when the first reply arrives.
 * refreshData searches by a catalog routing number, either the parent's or the selected child's,
 * and starts a request that replies through handler. handler builds the view if needed, moves the
 * start index forward and pages the data into the list. Tapping a child that has children asks the
 * activity to push a new level, while tapping a leaf child toggles it as a filter. Menu items with
 * the attention ids start requests whose replies update IsAttentioned.
 */
package com.dradador.module.excellent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradador.android.widget.GridViewInside;
import com.dradador.android.widget.LazyLoadLayout;
import com.dradador.android.widget.PageListView;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.excellent.request.GetCourseByCatalogNew;
import com.dradador.module.findknowledge.CatalogManager;
import com.dradador.module.findknowledge.adapter.CatalogGridAdapter;
import com.dradador.module.findknowledge.adapter.KnowledgeAdapter;
import com.dradador.module.findknowledge.domain.Catalog;
import com.dradador.module.findknowledge.domain.Knowledge;
import com.dradador.module.findknowledge.request.AttentionKnowledgeCatalog;
import com.dradador.module.findknowledge.request.CancelAttentionKnowledgeCatalog;
import com.dradador.module.findknowledge.request.CatalogSearchCondition;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.play.PlayKnowledgeListHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CatalogCourseFragment extends BaseFragment {

	private CatalogCourseActivity activity;
	/**
	 * Created by refreshData before the first request, so it is non-null by the time initMainView
	 * hands it to the adapter and list view.
	 */
	private List<Knowledge> list;
	private PageListView<Knowledge> listView;
	private LazyLoadLayout mainLayout;

	/**
	 * Must be set through setCatalog before the view is created. onCreateView and refreshData
	 * dereference it. setCatalog also keeps it in the arguments, from which onCreateView reads it
	 * back when the system rebuilds the fragment.
	 */
	public Catalog parentCatalog;

	/**
	 * Kept across requests: StartIndex moves forward after each page and is reset to 1 when the
	 * filter changes.
	 */
	private CatalogSearchCondition searchCondition = new CatalogSearchCondition();
	private List<Catalog> catalogList;
	private CatalogGridAdapter gridAdapter;

	/**
	 * -1 means no child filter; any other value is a position in catalogList whose routing number
	 * replaces the parent's.
	 */
	private int selectedIndex;

	private GridViewInside gridView;

	private LayoutInflater layoutInflater;

	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// The main view is built on the first reply of any kind, so listView exists before
			// page is called below.
			if (!mainLayout.isMainViewInited()) {
				initMainView();
			}

			// arg1 is the total count and arg2 the start index of the page being answered.
			int totalCount = msg.arg1;
			int startIndex = msg.arg2;

			List<Knowledge> data = null;

			switch (msg.what) {
			case 10:
				data = (List<Knowledge>) msg.obj;
				// The next request starts one page past this one; for example, start 1 with a
				// SearchCount of 20 gives 21.
				searchCondition.StartIndex = startIndex
						+ searchCondition.SearchCount;
				break;
			// Code 11 carries the attention state as a Boolean, and 13 flips the local flag. Both
			// invalidate the menu so its items are rebuilt, and both return without touching the
			// list.
			case 11:
				parentCatalog.IsAttentioned = (Boolean) msg.obj;
				activity.invalidateOptionsMenu();
				return;
			case 13:
				parentCatalog.IsAttentioned = !parentCatalog.IsAttentioned;
				activity.invalidateOptionsMenu();
				return;
			// These two codes are dropped, leaving the list and the flag as they were.
			case -13:
			case -11:
				return;
			// -18 and -19 show a toast, then fall through to page with null data, so page's result
			// picks the main view or the error view.
			case -18:
				Toast.makeText(App.getInstance(), R.string.error_network,
						Toast.LENGTH_SHORT).show();
				break;
			case -19:
				Toast.makeText(App.getInstance(), R.string.error_server,
						Toast.LENGTH_SHORT).show();
				break;
			// Code 2 only shows the toast and returns, so the list is not paged.
			case 2:
				Toast.makeText(App.getInstance(), R.string.net_type_mobile,
						Toast.LENGTH_SHORT).show();
				return;
			default:
				break;
			}

			if (listView.page(data, totalCount, startIndex)) {
				mainLayout.showMainView();
			} else {
				mainLayout.showMainError();
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = true;

		// Both attention requests use parentCatalog's ID and reply on handler.
		switch (item.getItemId()) {
		case R.string.catalog_attention:
			new AttentionKnowledgeCatalog(handler, parentCatalog.ID).start();
			break;
		case R.string.catalog_attentioned:
			new CancelAttentionKnowledgeCatalog(handler, parentCatalog.ID)
					.start();
			break;
		default:
			// Items other than the two attention ids are reported as unhandled.
			r = false;
			break;
		}

		return r;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setHasOptionsMenu(true);

		activity = (CatalogCourseActivity) getActivity();
		// The catalog is read back from the arguments under "catalog", the key setCatalog writes.
		// Without it parentCatalog is null and the next line throws.
		parentCatalog = (Catalog) getArguments().getSerializable("catalog");
		activity.setTitle(parentCatalog.CatalogName);

		layoutInflater = LayoutInflater.from(activity);
		mainLayout = new LazyLoadLayout(activity);
		// With no child selected, the first request uses the parent's routing number.
		selectedIndex = -1;
		refreshData();

		return mainLayout;
	}

	private void initMainView() {
		// Grid positions index this list, which holds the children of the current catalog.
		catalogList = CatalogManager.getChildren(parentCatalog.ID);
		gridAdapter = new CatalogGridAdapter(activity, catalogList);
		gridView = (GridViewInside) layoutInflater.inflate(
				R.layout.catalog_grid, null);
		gridView.setAdapter(gridAdapter);
		gridView.setSelector(com.dradador.R.drawable.shape_transparent);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Catalog catalog = catalogList.get(position);
				// A child with children of its own opens a new level through the activity; a leaf
				// child filters this level's list instead.
				if (CatalogManager.hasChildren(catalog.ID)) {
					activity.changeFragment(catalog);
				} else {
					// Tapping the selected leaf again clears the filter to -1; tapping another
					// leaf replaces it.
					if (position == selectedIndex) {
						selectedIndex = -1;
					} else {
						selectedIndex = position;
					}

					gridAdapter.setSelectedIndex(selectedIndex);
					// Paging restarts from 1 so the newly filtered results are not asked for at
					// the old offset.
					searchCondition.StartIndex = 1;
					refreshData();
				}
			}
		});

		KnowledgeAdapter adapter = new KnowledgeAdapter(activity, handler);
		adapter.setList(list);
		listView = new PageListView<Knowledge>(activity, list, adapter,
				gridView, null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (id != -1) {
					Knowledge excel = list.get((int) id);
					int sourcetype = 0;

					// Same rule as the course lists: only KnowledgeType 6 with FileType 12 gives
					// sourcetype 3, otherwise 0.
					if (excel.KnowledgeType == 6 && excel.FileType == 12) {
						sourcetype = 3;
					}

					PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(
							getActivity());
					mHelper.playKnowledge(getActivity(), excel.ID,
							excel.KnowledgeType, excel.FileType,
							excel.KnowledgeFileUrl, excel.Title,
							excel.ImageUrl, excel.HttpServerFilePath,
							excel.CreateDate, excel.CreateUserName,
							excel.ViewUrl, sourcetype, excel.IsFree,
							excel.NeedCoinorPoints, excel.IsSupportH5);
				}
			}
		});

		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// This listener and the footer error click below both check hasMore, so neither
				// sends a request when it is false.
				if (listView.hasMore()) {
					listView.footerLoading();
					refreshData();
				}
			}
		});

		// 加载更多中对错误的点击事件添加监听器
		listView.setOnMoreErrorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listView.hasMore()) {
					listView.footerLoading();
					refreshData();
				}
			}
		});

		mainLayout.setMainView(listView);

	}

	/**
	 * Stores the catalog both in the field and in a fresh arguments bundle under "catalog", which
	 * replaces any earlier arguments.
	 */
	public void setCatalog(Catalog catalog) {
		this.parentCatalog = catalog;
		Bundle args = new Bundle();
		args.putSerializable("catalog", catalog);
		setArguments(args);
	}

	// 设置搜索条件、发送网络请求
	private void refreshData() {
		// The list is made on the first call only; later calls keep the existing list.
		if (list == null) {
			list = new ArrayList<Knowledge>();
		}

		// catalogList is set only in initMainView, and selectedIndex can leave -1 only through the
		// grid that initMainView builds, so the else branch always finds catalogList set.
		if (selectedIndex == -1) {
			searchCondition.CatalogRoutingNumber = parentCatalog.CatalogRoutingNumber;
		} else {
			searchCondition.CatalogRoutingNumber = catalogList
					.get(selectedIndex).CatalogRoutingNumber;
		}

		// A new request is made on each call. Its reply arrives on handler, which advances
		// StartIndex for the next call.
		GetCourseByCatalogNew currRequest = new GetCourseByCatalogNew(handler,
				searchCondition);
		 currRequest.start();
	}
}
