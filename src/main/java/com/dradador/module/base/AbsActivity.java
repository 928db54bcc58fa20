/*
 * Base activity for tabbed screens. onCreate runs the superclass setup and then the subclass's
 * init, which is expected to fill the shared fields (fragments, tab titles, pager, indicator). The
 * inner AbsPagerAdapter reads those fields on demand. The Up button closes the activity, and both
 * search callbacks consume their event without acting on it.
 */
package com.dradador.module.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.dradador.android.widget.SearchView;
import com.dradador.android.widget.SwipeViewPager;
import com.dradador.module.main.BaseActivity;
import com.dradador.module.main.BaseFragment;
import com.viewpagerindicator.TabPageIndicator;

public abstract class AbsActivity extends BaseActivity implements SearchView.OnQueryTextListener{
	
	protected BaseFragment[] mFragments = null;
	protected String[] mTabs = null;
	protected ActionBar mActionbar = null;
	protected String mTitle = "";
	protected SwipeViewPager mPager = null;
	protected AbsPagerAdapter mAdapter = null;
	protected TabPageIndicator mIndicator = null;
	
	public void initActionbar(){
		// getSupportActionBar returns null when the theme has no action bar, so this method needs
		// an action-bar theme or the next line throws.
		mActionbar = getSupportActionBar();
		mActionbar.setDisplayHomeAsUpEnabled(true);
		mActionbar.setDisplayShowHomeEnabled(false);
	}
	
	abstract public void init(Bundle savedInstanceState); 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs after super.onCreate, so subclasses can call setContentView and findViewById
		// inside it.
		init(savedInstanceState);
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		return true;
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch(item.getItemId()){
		// The Up arrow just finishes this activity; every other item goes to the superclass.
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	/**
	 * Reads mFragments and mTabs on every call, so both must be set before the adapter is
	 * attached, and mTabs needs at least as many entries as mFragments.
	 */
	public class AbsPagerAdapter extends FragmentPagerAdapter{

		public AbsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments[position];
		}

		@Override
		public int getCount() {
			return mFragments.length;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return mTabs[position];
		}
		
	}
	
	public SwipeViewPager getSwipeViewPager(){
		return mPager;
	}
}
