/*
 * Loads the whole knowledge catalog once, when the view is created, and shows it as a plain list
 * inside a LazyLoadLayout. The request answers through handler. The handler builds the ListView on
 * the first message, then switches the layout between its error and main states according to
 * msg.what.
 */
package com.dradador.module.excellent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.dradador.android.widget.LazyLoadLayout;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.excellent.adapter.CourseCatalogAdapter;
import com.dradador.module.excellent.request.NewGetAllKnowledgeCatalogs;
import com.dradador.module.findknowledge.domain.Catalog;
import com.dradador.module.main.BaseFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class OnlineCatalogFragment extends BaseFragment {

	private Activity activity;
	private ListView listView;
	private CourseCatalogAdapter adapter;
	/**
	 * Handed to the adapter in initMainView; the handler refills this same instance in place
	 * before notifying the adapter.
	 */
	private List<Catalog> currentList = new ArrayList<Catalog>();
	private LazyLoadLayout mainLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		mainLayout = new LazyLoadLayout(activity);
		refreshData();
		return mainLayout;

	}

	private void initMainView() {
		adapter = new CourseCatalogAdapter(activity, currentList);
		listView = new ListView(activity);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		mainLayout.setMainView(listView);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The list view is built lazily on the first reply, whatever its outcome, so error
			// replies still leave a main view set on the layout.
			if (!mainLayout.isMainViewInited()) {
				initMainView();
			}
			List<Catalog> result = null;
			switch (msg.what) {
			// Server and network errors show a toast and then fall through with result still null,
			// which switches the layout to its error state.
			case -19: // 服务器错误
				Toast.makeText(App.getInstance(), R.string.error_server,
						Toast.LENGTH_SHORT).show();
				break;

			case -18: // 网络错误
				Toast.makeText(App.getInstance(), R.string.error_network,
						Toast.LENGTH_SHORT).show();
				break;
			case 2: // 移动网络
				Toast.makeText(App.getInstance(), R.string.net_type_mobile,
						Toast.LENGTH_SHORT).show();
				// The mobile-network notice returns early, leaving the layout in whatever state it
				// already had.
				return;
			case 10: // 请求成功
				result = (List<Catalog>) msg.obj;
				break;
			}
			if (result == null) {
				mainLayout.showMainError();
			} else if (result.size() == 0) {
				mainLayout.showMainView();
			} else {
				currentList.clear();
				// The rows copied in are read from the static NewGetAllKnowledgeCatalogs.list;
				// result itself is only checked for null and size.
				currentList.addAll(NewGetAllKnowledgeCatalogs.list);
				adapter.notifyDataSetChanged();
				mainLayout.showMainView();
			}
		}
	};

	private void refreshData() {
		NewGetAllKnowledgeCatalogs request = new NewGetAllKnowledgeCatalogs(
				handler);
		request.start();
	}
}
