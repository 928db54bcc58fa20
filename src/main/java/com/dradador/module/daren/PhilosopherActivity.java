/*
 * Shows the weekly sharing ranking fragment in the base layout's content area under the ranking
 * title.
 */
package com.dradador.module.daren;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.main.BaseActivity;

/**
 * 排行榜: the weekly sharing ranking.
 */
public class PhilosopherActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_layout);
		setTitle(getString(R.string.nav_ranking));
		// Only on a fresh start; after recreation the fragment manager restores the earlier
		// fragment, so no new one is put over it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(com.dradador.R.id.layout_content, new ShareOrderofWeekFragment()).commit();
		}
	}
}
