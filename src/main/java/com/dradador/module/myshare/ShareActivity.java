/*
 * A two-tab screen that pairs the user's own shares with colleagues' shares, under the title 我的分享.
 */
package com.dradador.module.myshare;

import android.os.Bundle;
import android.view.Window;

import com.dradador.module.base.BaseTabViewpagerActivity;
import com.dradador.module.main.BaseFragment;

public class ShareActivity extends BaseTabViewpagerActivity {

	@Override
	public BaseFragment[] getFragments() {
		
		BaseFragment[] fragments = new BaseFragment[]{new MyShareFragment(),
				new ColleagueSharesFragment()};
		return fragments;
	}

	@Override
	public String[] getTabs() {

		String[] tabs = new String[]{"我分享的",
				"同事分享的"};
		return tabs;

	}

	@Override
	public String getActivityTitle() {
		return "我的分享";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this call comes
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setTitle(getActivityTitle());
	}
}
