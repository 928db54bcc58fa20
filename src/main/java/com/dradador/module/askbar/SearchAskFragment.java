package com.dradador.module.askbar;

import com.dradador.module.askbar.request.GetQuestionSearchRequest;

/**
 * Questions whose text holds searchKey. The server answers every match at once.
 */
public class SearchAskFragment extends MyAskFragment
{
	/** Set by SearchAskActivity before it creates the fragment. */
	public static String searchKey;

	@Override
	protected boolean initIsMyAsk()
	{
		return false;
	}

	@Override
	public void sendRequest(int startIndex)
	{
		GetQuestionSearchRequest request = new GetQuestionSearchRequest(searchKey, mhandler);
		request.start();
	}
}
