/*
 * Gives the tab host two pages, newest documents and catalogs, with titles from getTabs in the
 * same order, and sets the library title.
 */
package com.dradador.module.findknowledge;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.BaseTabViewpagerActivity;
import com.dradador.module.main.BaseFragment;

/**
 * 文库: the newest documents and the library's catalogs.
 */
public class FindKnowledgeActivity extends BaseTabViewpagerActivity {

	@Override
	public BaseFragment[] getFragments() {
		// Page i of this array appears under title i of getTabs, so both arrays must change
		// together.
		return new BaseFragment[] { new NewKnowledgeFragment(), new KnowledgeCatalogFragment() };
	}

	@Override
	public String[] getTabs() {
		return new String[] { getString(R.string.courses_newest_docs), getString(R.string.categories) };
	}

	@Override
	public String getActivityTitle() {
		return getString(R.string.nav_wenku);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getActivityTitle());
	}
}
