/*
 * Hosts the comment-publishing screen. After setting its layout, it adds a new CommentFragment
 * into the comment_class container and titles the action bar with the deliver_class_comment
 * string.
 */
package com.dradador.module.common.publishcomment;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;

public class CommentActivity extends AbsActivity {	
	
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.comment_class_layout);
		initView();
		mTitle=getString(R.string.deliver_class_comment);
		initActionbar();		
		this.setTitle(mTitle);

	}
	private void initView() {
		CommentFragment fragment = new CommentFragment();		
		getSupportFragmentManager().beginTransaction().add(R.id.comment_class, fragment).commit();		
	}
	
}
