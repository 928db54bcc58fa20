/*
 * Shows one class as three web pages in tabs: details, trainers and schedule. Their addresses come
 * from the "detail", "teacher" and "course" extras, which WaitClassFragment puts on the launching
 * intent.
 */
package com.dradador.module.myclass;

import android.os.Bundle;

import com.dradador.module.base.BaseTabViewpagerActivity;
import com.dradador.module.main.BaseFragment;

public class MyClassDetailActivity extends BaseTabViewpagerActivity
{

	@Override
	public BaseFragment[] getFragments()
	{
		// Fragment order must match getTabs, and each page gets its own fragment instance.
		BaseFragment[] baseFragments = { new WebViewFrgment(getIntent().getStringExtra("detail")), new WebViewFrgment(getIntent().getStringExtra("teacher")), new WebViewFrgment(getIntent().getStringExtra("course")) };
		return baseFragments;
	}

	@Override
	public String[] getTabs()
	{
		return new String[] { "班级详情", "培训讲师", "课程安排" };
	}

	@Override
	public String getActivityTitle()
	{
		return "班级详情";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getActivityTitle());
	}
}
