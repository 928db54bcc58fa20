/*
 * Concrete init for a tab-plus-pager screen: it inflates layout, asks subclasses for fragments,
 * tab titles and a title, then wires them through AbsPagerAdapter into the pager and tab
 * indicator.
 */
package com.dradador.module.base;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.dradador.android.widget.SwipeViewPager;
import com.dradador.elearning.zte.R;
import com.dradador.module.main.BaseFragment;
import com.viewpagerindicator.TabPageIndicator;

public abstract class BaseTabViewpagerActivity extends AbsActivity{

	protected int layout = R.layout.base_tab_layout;
	protected LinearLayout view_container;
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(layout);
		mIndicator = (TabPageIndicator)findViewById(com.dradador.R.id.viewpager_indicator);
		mPager = (SwipeViewPager)findViewById(com.dradador.R.id.viewpager);
		view_container =(LinearLayout)findViewById(R.id.view_container);
		// mFragments and mTabs must be set before the adapter is created, since it reads them on
		// every call.
		mFragments = getFragments();
		mTabs = getTabs();
		mTitle = getActivityTitle();
		initActionbar();
		mAdapter = new AbsPagerAdapter(getSupportFragmentManager());
		// Swiping is switched off on the pager.
		mPager.setSwipeEnabled(false);
		mPager.setAdapter(mAdapter);
		// The indicator is bound last, after the pager has its adapter, because TabPageIndicator
		// reads its pages from that adapter.
		mIndicator.setViewPager(mPager);
	}
	
	public abstract BaseFragment[] getFragments();
	public abstract String[] getTabs();
	public abstract String getActivityTitle();
}
