/*
 * Shows a two-page pager of download lists, DownloadedFragment then DownloadingFragment, under a
 * tab indicator, and adds an action-bar button that opens NewSettingActivity. onCreateView fills
 * the tab titles and hooks the pager adapter to the indicator. The adapter reads the outer tabs
 * and fragments arrays, so both must keep the same order. onCreateOptionsMenu adds the button
 * every time the menu is built, but binds its click and plays its entrance animation only while
 * firstOnCreated is true.
 */
package com.dradador.module.download;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.dradador.android.widget.SwipeViewPager;
import com.dradador.elearning.zte.R;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.setting.NewSettingActivity;
import com.viewpagerindicator.TabPageIndicator;

public class MyDownloadFragment extends BaseFragment {

	/**
	 * Tab titles, filled in onCreateView because getString needs an attached context; their count
	 * is the adapter's page count.
	 */
	private String[] tabs;

	/**
	 * Pages in tab order, so fragments[i] sits under tabs[i]. They are built once per instance and
	 * returned as they are by getItem.
	 */
	private BaseFragment[] fragments = new BaseFragment[] {
			new DownloadedFragment(), new DownloadingFragment() };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
		tabs = new String[] { getString(R.string.downloaded),
				getString(R.string.mydownload_sort) };

		View mainView = inflater.inflate(R.layout.main_viewpager_layout, null);

		// Uses the child manager because the pages are nested inside this fragment.
		FragmentPagerAdapter adapter = new MyDownloadAdapter(getChildFragmentManager());
		SwipeViewPager viewPager = (SwipeViewPager) mainView
				.findViewById(com.dradador.R.id.viewpager);
		viewPager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) mainView
				.findViewById(com.dradador.R.id.viewpager_indicator);
		indicator.setViewPager(viewPager);

		return mainView;
	}

	/**
	 * Gates both the click binding and the entrance animation in onCreateOptionsMenu.
	 */
	private boolean firstOnCreated = true;// 是否是第一次创建该Fragment

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem downloadsetting = menu.add("downloadsetting");
		downloadsetting.setActionView(R.layout.menu_item_downloadsetting);
		downloadsetting.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		if (firstOnCreated) {

			View ds = downloadsetting.getActionView();

			ds.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							NewSettingActivity.class);
					getActivity().startActivity(intent);
				}
			});

			// Moves the button up by one default action-bar height so it starts hidden above its
			// place; after_ds then slides it back to 0.
			ViewHelper
					.setTranslationY(
							ds,
							-1
									* getResources()
											.getDimension(
													com.actionbarsherlock.R.dimen.abs__action_bar_default_height));
			ObjectAnimator after_ds = ObjectAnimator.ofFloat(ds,
					"translationY", 0f);
			after_ds.setInterpolator(new DecelerateInterpolator());
			after_ds.setDuration(300);
			after_ds.setStartDelay(300);
			ObjectAnimator rotation_ds = ObjectAnimator.ofFloat(ds,
					"rotation", 0f, 360f);
			rotation_ds.setDuration(300);
			rotation_ds.setStartDelay(400);
			AnimatorSet set = new AnimatorSet();
			// with() starts both animators together, but each keeps its own delay: the slide runs
			// from 300 to 600 ms and the 360° spin from 400 to 700 ms.
			set.play(after_ds).with(rotation_ds);
			set.start();

		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * getCount uses tabs.length, so fragments needs at least that many entries or getItem throws.
	 */
	class MyDownloadAdapter extends FragmentPagerAdapter {

		public MyDownloadAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return fragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs[position];
		}

		@Override
		public int getCount() {
			return tabs.length;
		}
	}
}
