/*
 * Hosts the study-map fragment in the shared base layout under the study-map title.
 */
package com.dradador.module.studymap;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.main.BaseActivity;

/**
 * 学习地图: hosts StudyMapFragment.
 */
public class StudyMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_layout);
		setTitle(getString(R.string.nav_studymap));
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it, which avoids a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(com.dradador.R.id.layout_content, new StudyMapFragment()).commit();
		}
	}
}
