/*
 * Lists the user's own shared knowledge items one page at a time and plays an item when its row is
 * tapped. sendRequest sends a SearchCondition built from the start index to the my-shares URL and
 * gets replies on mhandler. getAdapter builds a ShareAdapter in my-share mode so that rows show
 * their status. ColleagueSharesFragment inherits this click handling and type.
 */
package com.dradador.module.myshare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.AbsFragment;
import com.dradador.module.common.SearchCondition;
import com.dradador.module.common.URLUtil;
import com.dradador.module.myshare.domain.Share;
import com.dradador.module.myshare.request.GetSharesRequest;
import com.dradador.module.play.PlayKnowledgeListHelper;

public class MyShareFragment extends AbsFragment<Share> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View localView = super.onCreateView(inflater, container, savedInstanceState);
		setEmptyViewIconAndText(R.drawable.empty_share, "您还没有分享知识");
		return localView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row id of -1 is skipped. Any other id is used directly as the index into list.
		if(id != -1){
			Share share = list.get((int) id);
			int sourcetype = 0;
			// Knowledge type 6 with file type 12 is played with source type 3, and every other
			// share uses 0. ShareAdapter repeats the same rule for its thumbnail and detail taps.
			if(share.KnowledgeType == 6 &&share.FileType==12 ){
				sourcetype  = 3;
			}
			PlayKnowledgeListHelper helper = new PlayKnowledgeListHelper(getActivity());
			helper.playKnowledge(getActivity(), share.ID, share.KnowledgeType, share.FileType, share.KnowledgeFileUrl, share.Title, share.ImageUrl, share.HttpServerFilePath, share.CreateDate, share.CreateUserName, share.ViewUrl, sourcetype,share.IsSupportH5);
		}
	}

	@Override
	public void sendRequest(int startIndex) {
		SearchCondition condition = new SearchCondition(startIndex);
		GetSharesRequest request = new GetSharesRequest(URLUtil.URL_GETMYSHARES,condition.toString(), mhandler);
		request.start();
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public AbsAdapter<Share> getAdapter() {
		ShareAdapter shareAdapter = new ShareAdapter(getActivity(), mhandler);
		shareAdapter.setIsMyShare(true);
		return shareAdapter;
	}
}
