/*
 * Shows the user's message list by setting the layout and the localized title, then replacing the
 * content container with a new JpushMessageFragment.
 */
package com.dradador.module.msg;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.main.BaseActivity;

public class JpushMessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jpush_activity);
		setTitle(getString(R.string.my_messages));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, new JpushMessageFragment()).commit();
	}
}
