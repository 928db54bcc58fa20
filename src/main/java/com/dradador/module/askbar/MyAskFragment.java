/*
 * Shows the signed-in user's own questions as a paged list and opens a question's detail screen
 * when a row is tapped. Each page is fetched from the given start index by a search request whose
 * results go to the base class handler.
 */
package com.dradador.module.askbar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dradador.module.askbar.adapter.MyAskAdapter;
import com.dradador.module.askbar.bean.MyAskBean;
import com.dradador.module.askbar.detail.AskDetailActivity;
import com.dradador.module.askbar.request.SearchQuestionsRequest;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.PaginationFragment;

public class MyAskFragment extends PaginationFragment<MyAskBean>
{
	/**
	 * Sent to the detail screen as the "ismyask" extra; an override here changes only that flag.
	 */
	protected boolean initIsMyAsk()
	{
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row id, not the position, indexes the loaded list, and rows with id -1 open nothing.
		if (id != -1)
		{
			Intent intent = new Intent(getActivity(), AskDetailActivity.class);
			intent.putExtra("ID", list.get((int) id).ID);
			intent.putExtra("name", list.get((int) id).CreateUserName);
			intent.putExtra("content", list.get((int) id).Title);
			intent.putExtra("img", list.get((int) id).AskUserPhotourl);
			intent.putExtra("ismyask", initIsMyAsk());
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void sendRequest(int startIndex)
	{
		// The 0 sets the search mode this list uses, and results are delivered to the inherited
		// mhandler.
		SearchQuestionsRequest request = new SearchQuestionsRequest(startIndex, 0, mhandler);
		request.start();
	}

	@Override
	public int getType()
	{
		return 0;
	}

	@Override
	public AbsAdapter<MyAskBean> getAdapter()
	{
		return new MyAskAdapter(getActivity());
	}
}
