/*
 * Hosts the search screen: it sets the shared base layout and the search title through the base
 * activity's action bar setup, then places a new SearchFragment into the content container.
 */
package com.dradador.module.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.main.BaseFragment;

public class SearchActivity extends AbsActivity {

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.base_layout);
		
		mTitle = getString(R.string.title_search);
		initActionbar();
		setTitle(mTitle);
		
		BaseFragment mfragment = new SearchFragment();
		FragmentManager manager = getSupportFragmentManager();
		manager.beginTransaction().replace(com.dradador.R.id.layout_content, mfragment).commit();
	}

}
