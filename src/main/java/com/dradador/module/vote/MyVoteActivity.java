/*
 * Tabbed screen for the user's votes. getFragments and getTabs return parallel arrays: the
 * can-participate list sits under the first tab and the participated list under the second.
 * onCreate sets the title after the base class has been set up.
 */
package com.dradador.module.vote;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.BaseTabViewpagerActivity;
import com.dradador.module.main.BaseFragment;

public class MyVoteActivity  extends BaseTabViewpagerActivity{
	
	@Override
	public BaseFragment[] getFragments() {
		// The order here must match getTabs, because each fragment pairs with the label at the
		// same index.
		return new BaseFragment[] {
				new CanParticipateFragment(), new MyParticipateFragment() };
	}
	@Override
	public String[] getTabs() {
				return new String[] {
						getString(R.string.Can_participate),getString(R.string.Participating_in) };
	}
	@Override
	public String getActivityTitle() {
		return getString(R.string.nav_myvote);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getActivityTitle());
	}
}
