/*
 * Tabbed screen with two pages, the course list and the category catalog. getTabs lists the tab
 * titles in the same order as the pages in getFragments. onCreate sets the title after the base
 * class has finished its own setup.
 */
package com.dradador.module.excellent;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.BaseTabViewpagerActivity;
import com.dradador.module.main.BaseFragment;

/**
 * 在线课程
 * */
public class AllCoursesActivity extends BaseTabViewpagerActivity {

	@Override
	public BaseFragment[] getFragments() {
		return new BaseFragment[] { new AllCoursesFragment(),
				new OnlineCatalogFragment() };
	}

	@Override
	public String[] getTabs() {
		return new String[] { getString(R.string.Online_course),
				getString(R.string.categories) };
	}

	@Override
	public String getActivityTitle() {
		return getString(R.string.course);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getActivityTitle());
	}
}
