/*
 * Shows one position as two tabs, a knowledge list and an introduction, and titles the screen with
 * the "PositionName" intent extra.
 */
package com.dradador.module.studymap.detail;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.BaseTabViewpagerActivity;
import com.dradador.module.main.BaseFragment;

/**
 * 
 * @description 岗位详情的activity
 */
public class PositionDetailActivity extends BaseTabViewpagerActivity {

	@Override
	public BaseFragment[] getFragments() {

		// The order here must match getTabs: index 0 is the knowledge list, which is the tab
		// PositionIntroduceFragment's continue button jumps to.
		return new BaseFragment[] { new PositionDetailKnowledgeListFragment(),
				new PositionIntroduceFragment() };
	}

	@Override
	public String[] getTabs() {
		return new String[] { getString(R.string.classes_schedle),
				getString(R.string.position_detail) };
	}

	@Override
	public String getActivityTitle() {
		// This is null when the starting intent lacks the extra.
		return getIntent().getStringExtra("PositionName");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置actionbar's title
		setTitle(getActivityTitle());

	}
}
