package com.dradador.module.studyplan;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.main.BaseActivity;

/**
 * 学习计划
 *
 */
public class StudyPlanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_layout);
		setTitle(getString(R.string.nav_studyplan));
		// The container id comes from com.dradador.R; base_layout must contain it. A new
		// StudyPlanFragment replaces any existing one on every onCreate.
		getSupportFragmentManager().beginTransaction().replace(com.dradador.R.id.layout_content, new StudyPlanFragment()).commit();
	}

}
