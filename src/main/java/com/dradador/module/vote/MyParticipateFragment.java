package com.dradador.module.vote;

import com.dradador.module.common.URLUtil;
import com.dradador.module.vote.request.GetMyVoteRequest;

/**
 * 我参与的投票: the votes the user has taken part in, opened like the open ones.
 */
public class MyParticipateFragment extends CanParticipateFragment {

	@Override
	public void sendRequest(int pagenum) {
		new GetMyVoteRequest(URLUtil.SERVER_IP + "GetMyParticipatedVote", mhandler, pagenum).start();
	}
}
