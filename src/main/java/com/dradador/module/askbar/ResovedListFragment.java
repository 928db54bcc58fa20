package com.dradador.module.askbar;

import com.dradador.module.askbar.request.GetUserQuestionNewtypeRequest;

/**
 * Resolved questions of the catalog named by the host's "ID" extra. The other two tabs of the
 * catalog screen change only the status asked for.
 */
public class ResovedListFragment extends MyAskFragment
{
	/** The status key, as in GetQuestionCountByCatalog: Resolved, Opened or XS (with a reward). */
	protected String getStatusType()
	{
		return "Resolved";
	}

	@Override
	protected boolean initIsMyAsk()
	{
		return false;
	}

	@Override
	public void sendRequest(int startIndex)
	{
		GetUserQuestionNewtypeRequest request = new GetUserQuestionNewtypeRequest(startIndex,
				getActivity().getIntent().getStringExtra("ID"), getStatusType(), mhandler);
		request.start();
	}
}
