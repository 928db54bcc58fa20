/*
 * Question-asking screen: it sets the title and layout, then places AskQuestionFragment into the
 * layout_attachs container.
 */
package com.dradador.module.askbar.doask;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.main.BaseActivity;

public class AskQuestionActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.a_question));
		setContentView(R.layout.ask_question_layout);
		
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_attachs, new AskQuestionFragment())
                            .commit();
	}
}
