package com.dradador.module.askbar;

/**
 * Open questions of the catalog.
 */
public class WaitResovedListFragment extends ResovedListFragment
{
	@Override
	protected String getStatusType()
	{
		return "Opened";
	}
}
