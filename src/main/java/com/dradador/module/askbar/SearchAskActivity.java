/*
 * Search screen for questions that shows results in a child fragment. The search text is passed
 * through the static SearchAskFragment.searchKey, not through arguments, and each search commits a
 * new result fragment.
 */
package com.dradador.module.askbar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dradador.android.widget.ClearableEditText;
import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;

public class SearchAskActivity extends AbsActivity implements View.OnClickListener
{
	protected ClearableEditText edit_search;
	protected ImageView searchbtn;

	@Override
	public void init(Bundle bundle)
	{
		setContentView(R.layout.searchask_layout);
		edit_search = (ClearableEditText) findViewById(com.dradador.R.id.edit_search);
		searchbtn = (ImageView) findViewById(R.id.searchbtn);
		mTitle = getString(R.string.question_search);
		initActionbar();
		setTitle(mTitle);
		edit_search.setText(getIntent().getStringExtra("searchtext"));
		// The static key must be set before the fragment is created and committed, because the
		// fragment reads its query from there.
		SearchAskFragment.searchKey = edit_search.getText().toString();
		getSupportFragmentManager().beginTransaction().replace(R.id.subcontainer, new SearchAskFragment()).commit();
		searchbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.searchbtn:
			// Replacing with a fresh fragment reruns the query with the edited text rather than
			// updating the old list.
			SearchAskFragment.searchKey = edit_search.getText().toString();
			getSupportFragmentManager().beginTransaction().replace(R.id.subcontainer, new SearchAskFragment()).commit();
			break;

		default:
			break;
		}
	}
}
