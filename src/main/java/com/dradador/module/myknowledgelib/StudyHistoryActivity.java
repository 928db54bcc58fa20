/*
 * Shows study history by placing StudyHistoryContainerFragment into the shared base layout, under
 * the study-history title.
 */
package com.dradador.module.myknowledgelib;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.main.BaseActivity;

/**
 * 学习历史: hosts StudyHistoryContainerFragment.
 */
public class StudyHistoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_layout);
		setTitle(getString(R.string.nav_studyhistory));
		// Adds the fragment only on first creation; after a recreation the fragment manager
		// restores the old one, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(com.dradador.R.id.layout_content, new StudyHistoryContainerFragment()).commit();
		}
	}
}
