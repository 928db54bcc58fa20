/*
 * Hosts a new HotCourseFragment in base_layout's content container under the hot-course title;
 * initActionbar runs before setTitle, and the container id comes from the com.dradador R class.
 */
package com.dradador.module.excellent;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;

public class HotCourseActivity extends AbsActivity {

	@Override
	public void init(Bundle savedInstanceState) {

		setContentView(R.layout.base_layout);

		mTitle = getResources().getString(R.string.nav_hotcourse);

		initActionbar();
		setTitle(mTitle);

		getSupportFragmentManager().beginTransaction().replace(com.dradador.R.id.layout_content, new HotCourseFragment()).commit();
	}
}
