package com.dradador.module.mypoint;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;

public class MyPointHistorysActivity extends AbsActivity {

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.base_layout);
		mTitle="我的学分";
		setTitle(mTitle);
		initActionbar();
		// The container id comes from com.dradador.R, not the app's R, and must exist in
		// base_layout.
		getSupportFragmentManager().beginTransaction().replace(com.dradador.R.id.layout_content, new MyPointHistorysFragment()).commit();
	}

}
