/*
 * Shows the weekly share ranking as a list of Philosopher rows. sendRequest starts a
 * GetUserStatisticRequest that posts its result back to mHandler. The handler either passes the
 * list and total to listView.onDataChanged or shows a toast. The adapter and the empty views are
 * handed to the base fragment through the overrides here.
 */
package com.dradador.module.daren;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dradador.android.widget.EmptyView;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.AbsFragment;
import com.dradador.module.common.URLUtil;
import com.dradador.module.daren.adapter.PhilosopherAdapter;
import com.dradador.module.daren.domain.Philosopher;
import com.dradador.module.daren.request.GetUserStatisticRequest;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class ShareOrderofWeekFragment extends AbsFragment<Philosopher> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Runs after the base view is built, so the empty-state icon and text can be set; this
		// text differs from the one in setEmptyView.
		setEmptyViewIconAndText(R.drawable.empty_ranking, "暂无分享排名");
		return view;
	}
	
	/**
	 * Rows are not clickable, so taps do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override
	public void sendRequest(int startIndex) {
		// startIndex is not sent, so each call asks for the whole weekly list and the reply always
		// replaces the shown data.
		GetUserStatisticRequest request = new GetUserStatisticRequest(
				URLUtil.URL_GETUSERWEEKSTATISTIC, mHandler);
		request.start();
	}

	@Override
	public int getType() {
		return 0;
	}
	
	@Override
	public AbsAdapter<Philosopher> getAdapter() {
		// The adapter starts with no handler; its rows come from onDataChanged.
		return new PhilosopherAdapter(getActivity(), null);
	}

	@Override
	public EmptyView setEmptyView() {
		EmptyView emptyView = new EmptyView(getActivity(),
				R.drawable.empty_ranking, "暂无排名");
		return emptyView;
	}
	
	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				@SuppressWarnings("unchecked")
				ArrayList<Philosopher> inputdatas = (ArrayList<Philosopher>) msg.obj;
				// total is taken from arg1, which the request fills with the reply's TotalCount.
				total = msg.arg1;
				listView.onDataChanged(inputdatas, total);
				break;
			case -18:
				Toast.makeText(App.getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
				break;
			// The list is cleared before any message, so an error never leaves stale rows.
			case -10:
				listView.onDataChanged(new ArrayList<Philosopher>(), 0);
				String error = (String) msg.obj;
				// The request sends -10 without obj, so error is null and no toast shows; a text
				// containing "暂无数据" is also treated as a plain empty result.
				if(!TextUtils.isEmpty(error) && !error.contains("暂无数据")){
					Toast.makeText(App.getContext(), error, Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Toast.makeText(App.getContext(), R.string.net_type_mobile, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

}
