/*
 * Reuses MyAskFragment's list and changes only the request, which asks from startIndex for
 * questions awaiting the user's answer.
 */
package com.dradador.module.askbar;

import com.dradador.module.askbar.request.GetNeedMeAskQuestionsViewRequest;

/**
 * Open questions the user was invited to answer.
 */
public class MyWaitAnswerFragment extends MyAskFragment
{
	@Override
	protected boolean initIsMyAsk()
	{
		return false;
	}

	@Override
	public void sendRequest(int startIndex)
	{
		GetNeedMeAskQuestionsViewRequest request = new GetNeedMeAskQuestionsViewRequest(startIndex, mhandler);
		request.start();
	}
}
