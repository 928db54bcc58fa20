/*
 * Reuses MyAskFragment's list and changes only the request, which asks for answered questions from
 * startIndex onward.
 */
package com.dradador.module.askbar;

import com.dradador.module.askbar.request.SearchQuestionsRequest;

/**
 * Questions the user has answered.
 */
public class MyAnswerFragment extends MyAskFragment
{
	@Override
	protected boolean initIsMyAsk()
	{
		return false;
	}

	@Override
	public void sendRequest(int startIndex)
	{
		SearchQuestionsRequest request = new SearchQuestionsRequest(startIndex, SearchQuestionsRequest.TYPE_ANSWER, mhandler);
		request.start();
	}
}
