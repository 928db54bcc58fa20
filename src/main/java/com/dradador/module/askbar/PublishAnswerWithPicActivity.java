/*
 * Screen titled with the reply string whose content area holds the fragment that composes and
 * publishes an answer with pictures.
 */
package com.dradador.module.askbar;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;

public class PublishAnswerWithPicActivity extends AbsActivity
{

	@Override
	public void init(Bundle bundle)
	{
		setContentView(R.layout.main_content_layout);
		mTitle = getString(R.string.reply);
		initActionbar();
		setTitle(mTitle);
		getSupportFragmentManager().beginTransaction()
				.replace(com.dradador.R.id.layout_content, new PublishAnswerWithPicFragment()).commit();
	}
}
