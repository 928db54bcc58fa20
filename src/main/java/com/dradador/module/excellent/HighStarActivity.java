/*
 * In its init hook, sets the base layout, sets up the action bar, uses the nav_highestscore title,
 * and places a new HighStarFragment in layout_content.
 */
package com.dradador.module.excellent;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;

public class HighStarActivity extends AbsActivity {

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.base_layout);
		mTitle = getResources().getString(R.string.nav_highestscore);
		initActionbar();
		setTitle(mTitle);

		getSupportFragmentManager().beginTransaction().replace(com.dradador.R.id.layout_content, new HighStarFragment()).commit();
	}
}
