package com.dradador.module.askbar;

/**
 * Open questions of the catalog that offer a reward.
 */
public class XSResovedListFragment extends ResovedListFragment
{
	@Override
	protected String getStatusType()
	{
		return "XS";
	}
}
