package com.dradador.module.askbar.doask;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.dradador.android.widget.ClearableEditText;
import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;

/**
 * Picks the people invited to answer. Each checked row is kept in AskQuestionFragment.invitePeople
 * at once; the search box filters the list and "done" returns to the question form.
 */
public class SearchPeopleActivity extends AbsActivity implements View.OnClickListener
{
	private static final int MENU_DONE = 1;

	private ClearableEditText edit_search;

	@Override
	public void init(Bundle bundle)
	{
		setContentView(R.layout.searchask_layout);
		edit_search = (ClearableEditText) findViewById(com.dradador.R.id.edit_search);
		ImageView searchbtn = (ImageView) findViewById(R.id.searchbtn);
		mTitle = getString(R.string.askbar_invite_title);
		initActionbar();
		setTitle(mTitle);
		// A filter left from an earlier visit is dropped, so the whole list shows first.
		SearchPeopleFragment.conditon = "";
		getSupportFragmentManager().beginTransaction().replace(R.id.subcontainer, new SearchPeopleFragment()).commit();
		searchbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.searchbtn)
		{
			SearchPeopleFragment.conditon = edit_search.getText().toString().trim();
			getSupportFragmentManager().beginTransaction().replace(R.id.subcontainer, new SearchPeopleFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, MENU_DONE, 1, getString(R.string.askbar_ok))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == MENU_DONE)
		{
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
