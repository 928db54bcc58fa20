/*
 * Lists shares made by colleagues. It reuses MyShareFragment's click handling and type, but
 * requests the colleague-shares URL, sets its own empty-state icon and text, and turns off
 * my-share mode in the adapter so the status area is hidden.
 */
package com.dradador.module.myshare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.common.SearchCondition;
import com.dradador.module.common.URLUtil;
import com.dradador.module.myshare.domain.Share;
import com.dradador.module.myshare.request.GetSharesRequest;

public class ColleagueSharesFragment extends MyShareFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View localView = super.onCreateView(inflater, container, savedInstanceState);
		setEmptyViewIconAndText(R.drawable.empty_share, "暂无同事分享");
		return localView;
	}

	@Override
	public void sendRequest(int startIndex) {
		// SearchCondition is built from the start index, and its string form is what
		// GetSharesRequest receives along with the colleague URL.
		SearchCondition condition = new SearchCondition(startIndex);
		GetSharesRequest request = new GetSharesRequest(URLUtil.URL_GETCOLLEAGUESHARES,condition.toString(), mhandler);
		request.start();
	}

	@Override
	public AbsAdapter<Share> getAdapter() {
		ShareAdapter shareAdapter = new ShareAdapter(getActivity(), mhandler);
		// false hides the status container on every row, because colleagues' shares show no
		// status.
		shareAdapter.setIsMyShare(false);
		return shareAdapter;
	}
}
