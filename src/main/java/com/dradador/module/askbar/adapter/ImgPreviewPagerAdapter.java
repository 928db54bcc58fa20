/*
 * Each page is a view that the caller builds ahead of time.
 */
package com.dradador.module.askbar.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the image preview, one prepared view per picture.
 */
public class ImgPreviewPagerAdapter extends PagerAdapter {

	private List<View> mViews = new ArrayList<View>();

	/**
	 * The caller's list replaces the current one and the pager refreshes.
	 */
	public void setmViews(List<View> views) {
		this.mViews = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, because instantiateItem returns it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mViews.get(position);
		// A view can have only one parent, so destroyItem must remove it before the pager adds it
		// again.
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
