/*
 * Tabbed screen that splits the user's classes into three lists (pending, running and ended). Each
 * fragment from getFragments is paired by index with the label at the same position in getTabs.
 */
package com.dradador.module.myclass;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.BaseTabViewpagerActivity;
import com.dradador.module.main.BaseFragment;

public class MyClassActivity extends BaseTabViewpagerActivity
{
	@Override
	public BaseFragment[] getFragments()
	{
		BaseFragment[] baseFragments = { new WaitClassFragment(), new StartedClassFragment(), new EndedClassFragment() };
		return baseFragments;
	}

	@Override
	public String[] getTabs()
	{
		return new String[] { "待开班", "开班中", "已结班" };
	}

	@Override
	public String getActivityTitle()
	{
		return getString(R.string.nav_myclass);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The title is set after super.onCreate, from the same string that getActivityTitle
		// returns.
		super.onCreate(savedInstanceState);
		setTitle(getActivityTitle());
	}
}
