/*
 * Lists downloads that have not finished, and lets a long press delete one through a small dialog.
 * Like the finished list, it reloads every unfinished item from the download module on resume and
 * on each status or percent event. This goes through a handler that ignores the message contents.
 * The listener is added in onResume and removed in onPause.
 */
package com.dradador.module.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.android.app.AlertDialog;
import com.dradador.android.widget.BasePullLoadingListView;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.main.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseFragment implements DownloadModule.DownloadListener{
	BasePullLoadingListView<DownloadItem> listView = null;
	List<DownloadItem> list = new ArrayList<DownloadItem>();
	DownloadingAdapter adapter;
	/**
	 * Set in onCreateView and used for the dialog title. It holds the activity only while the view
	 * exists.
	 */
	private Context mContext;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The message code is not used; every message triggers the same full reload.
			int what = msg.what;
			listView.setCurrentState(BasePullLoadingListView.State.EMPTY);
			List<DownloadItem> temp = App.getDownloadModule().getAllDownloading();
			listView.onDataChanged(temp, temp.size());
		};
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tiplistviewlayout, container,
				false);
		mContext = getActivity();
		getDownloadingList();
		adapter = new DownloadingAdapter(getActivity(), handler);
		adapter.setList(list);
		listView = (BasePullLoadingListView) view.findViewById(R.id.pullloadinglistview);
		listView.init(list, 0, adapter);
		listView.setTurnOnPullToRefresh(false);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (id != -1) {
					// The dialog body is a layout holding one text line. A tap anywhere on that
					// layout deletes the item, not only a tap on the text.
					LinearLayout ll = new LinearLayout(getActivity());
					final AlertDialog alert = new AlertDialog.Builder(getActivity()).setTitle(mContext.getString(R.string.nav_download))
							.setView(ll).create();
					TextView tv = new TextView(getActivity());
					tv.setText(getString(R.string.delete_downlded));
					tv.setTextSize(15);
					tv.setPadding(20, 15, 20, 15);
					ll.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

					ll.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The item is looked up by the long-pressed id when the dialog is
							// tapped, not when it opened. Deletion is by the item's own id in the
							// download module.
							DownloadItem item = list.get((int) id);
							App.getDownloadModule().delete(item.id);
							alert.dismiss();
						}
					});
					alert.show();
				}
				// Returning true consumes the long press, so the list does not also deliver a
				// normal click.
				return true;
			}
		});
		
		listView.getEmptyView().setImage(R.drawable.empty_studyplan);
		listView.getEmptyView().setText(getString(R.string.no_downlded));
		return view;
	}

	private void getDownloadingList() {
		List<DownloadItem> temp = App.getDownloadModule().getAllDownloading();
		list.clear();
		list.addAll(temp);
	}
	
	public void onResume() {
		// Reload on return, because events sent while paused were not received.
		handler.sendEmptyMessage(0);
		App.getDownloadModule().addListener(this);
		super.onResume();
	}

	public void onPause() {
		App.getDownloadModule().removeListener(this);
		super.onPause();
	}

	@Override
	public void onStatusChanged(DownloadItem item) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onPercentChanged(DownloadItem item,int percent) {
		handler.sendEmptyMessage(0);
	}
}
