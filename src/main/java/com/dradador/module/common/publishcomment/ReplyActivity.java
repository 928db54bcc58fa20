/*
 * Hosts the reply screen in the same layout as the comment screen. It places a new ReplyFragment
 * in the comment_class container and titles the action bar with the reply string.
 */
package com.dradador.module.common.publishcomment;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;

public class ReplyActivity extends AbsActivity {	

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.comment_class_layout);
		initView();
		mTitle=getString(R.string.reply);
		initActionbar();		
		this.setTitle(mTitle);

	}
	private void initView() {
		ReplyFragment fragment = new ReplyFragment();	
		getSupportFragmentManager().beginTransaction().add(R.id.comment_class, fragment).commit();
		
	}
	
	
}
