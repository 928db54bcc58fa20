/*
 * Screen for picking a question category: it sets its layout and action bar title, then places the
 * category list fragment in its container.
 */
package com.dradador.module.askbar.doask;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;

public class AskCatagoryActivity extends AbsActivity{
	
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.ask_catagory_layout);
		mTitle = getString(R.string.Question_categories);
    	initActionbar();
        setTitle(mTitle);
		getSupportFragmentManager().beginTransaction().replace(R.id.ask_question_catagoty, new AskQuesCatagoryFragment())
	                            .commit();
	}
	
}
