/*
 * Pages through credit records with AbsFragment's list handling: MyPointHistorysAdapter renders
 * the MyPoint rows, and each page is fetched with a SearchCondition built from the start index.
 */
package com.dradador.module.mypoint;

import android.view.View;
import android.widget.AdapterView;

import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.AbsFragment;
import com.dradador.module.common.SearchCondition;
import com.dradador.module.mypoint.domain.MyPoint;
import com.dradador.module.mypoint.request.GetMyPointHistorysRequest;

/**
 * 学分记录: the paged history of earned credits.
 */
public class MyPointHistorysListFragment extends AbsFragment<MyPoint> {

	@Override
	public AbsAdapter<MyPoint> getAdapter() {
		return new MyPointHistorysAdapter(getActivity(), mhandler);
	}

	@Override
	public void sendRequest(int start) {
		// The condition is sent as the string from toString(); this uses the common
		// SearchCondition, not the platform one.
		new GetMyPointHistorysRequest(new SearchCondition(start).toString(), mhandler).start();
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// a credit record opens nothing
	}
}
