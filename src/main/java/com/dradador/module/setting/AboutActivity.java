/*
 * Shows the about screen: it sets the base layout, puts the about title in the action bar set up
 * by the base activity, and places an AboutFragment into the content container.
 */
package com.dradador.module.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;

public class AboutActivity extends AbsActivity {
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.base_layout);
		
		mTitle = getString(R.string.setting_about);
		initActionbar();
		setTitle(mTitle);
		
		switchFragment();
	}
	
	private void switchFragment() {
		AboutFragment mfragment = new AboutFragment();
		FragmentManager manager = getSupportFragmentManager();
		manager.beginTransaction().replace(com.dradador.R.id.layout_content, mfragment).commit();
	}
}
