/*
 * Lists the votes the current user can still take part in, one page at a time, through
 * PaginationFragment. sendRequest starts a GetMyVoteRequest against the can-vote URL, and that
 * request reports back through mhandler. getAdapter supplies a MyVoteAdapter that renders the
 * rows. Tapping a row builds a mobile-login URL for that vote's web page and opens
 * VoteDetailActivity with it under the "url" extra.
 */
package com.dradador.module.vote;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.PaginationFragment;
import com.dradador.module.common.URLUtil;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;
import com.dradador.module.vote.adapter.MyVoteAdapter;
import com.dradador.module.vote.domain.Vote;
import com.dradador.module.vote.request.GetMyVoteRequest;

/**
 * 可参与投票
 * 
 */
public class CanParticipateFragment extends PaginationFragment<Vote> {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent viewVoteIntent = new Intent(getActivity(), VoteDetailActivity.class);
		// The clicked position is one ahead of the list index, so row position 1 maps to
		// list.get(0).
		String id1 = list.get(position - 1).ID;
		// The format arguments fill the placeholders in order: %1$s is the "h5" host property,
		// %2$s the user name, %3$s the org code and %04$s (argument index 4) the vote ID.
		String webUrl="%1$s"+CommonUtil.getCommon()+"/MobileLogin.ashx?name=%2$s&orgcode=%3$s&from=/sns/view/voteviewpad.htm?ID=%04$s";
		 // The English locale uses the same template with an /en/ prefix on the page path.
		 if (CommonUtil.isEnglish()) {
			webUrl="%1$s"+CommonUtil.getCommon()+"/MobileLogin.ashx?name=%2$s&orgcode=%3$s&from=/en/sns/view/voteviewpad.htm?ID=%04$s";
		}
		 viewVoteIntent.putExtra(
				"url",
				String.format(
						webUrl
						, Global.getProperty("h5"),
						App.getAccountModule().getUserName(),
						App.getPrefModule().getOrgCode(), id1));
		 // The log shows the template with its placeholders still in it, not the formatted URL.
		 Mylog.getIns().i("多语言 : h5URL1 = "+webUrl);
		startActivity(viewVoteIntent);
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void sendRequest(int pagenum) {
		GetMyVoteRequest getMyVoteRequest = new GetMyVoteRequest(
				URLUtil.URL_GETCanVote, mhandler, pagenum);
		getMyVoteRequest.start();
	}

	@Override
	public AbsAdapter<Vote> getAdapter() {
		return new MyVoteAdapter(getActivity(), mhandler);
	}

}
