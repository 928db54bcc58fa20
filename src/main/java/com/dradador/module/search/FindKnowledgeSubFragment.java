/*
 * Pages through knowledge items whose names match the current search text, and hands a tapped item
 * to the player. Each page request reads the static key that SearchFragment stores before it swaps
 * this fragment in, and sends it with the shared handler. The adapter built here renders the
 * results that the base class collects into list.
 */
package com.dradador.module.search;

import android.view.View;
import android.widget.AdapterView;

import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.AbsFragment;
import com.dradador.module.common.SearchCondition;
import com.dradador.module.findknowledge.adapter.KnowledgeAdapter;
import com.dradador.module.findknowledge.domain.Knowledge;
import com.dradador.module.findknowledge.request.GetKnowledgesByNameRequest;
import com.dradador.module.play.PlayKnowledgeListHelper;

public class FindKnowledgeSubFragment extends AbsFragment<Knowledge>{

	@Override
	public void sendRequest(int pageIndex) {
		// The page index goes into the condition, and its string form becomes the request body, so
		// the search key must be set before toString runs.
		SearchCondition condition = new SearchCondition(pageIndex);
		condition.searchKey = SearchFragment.searchKey;
		GetKnowledgesByNameRequest request = new GetKnowledgesByNameRequest(mhandler, condition.toString());
		request.start();
	}

	@Override
	public AbsAdapter<Knowledge> getAdapter() {
		return new KnowledgeAdapter(getActivity(), mhandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows that report id -1 are ignored; for every other row the id, not the position,
		// indexes into list.
		if (id != -1) {
			Knowledge mKnowledge = list.get((int)id);
			int sourcetype = 0;
			// Only knowledge type 6 combined with file type 12 sets source type 3; every other
			// item is played with source type 0.
			if (mKnowledge.KnowledgeType == 6 && mKnowledge.FileType == 12) {
				sourcetype = 3;
			}
			PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(getActivity());
			mHelper.playKnowledge(getActivity(), mKnowledge.ID, mKnowledge.KnowledgeType,
					mKnowledge.FileType, mKnowledge.KnowledgeFileUrl, mKnowledge.Title, 
					mKnowledge.ImageUrl, mKnowledge.HttpServerFilePath, mKnowledge.CreateDate, mKnowledge.CreateUserName,
					mKnowledge.ViewUrl, sourcetype, mKnowledge.IsSupportH5);
		}
	}

	@Override
	public int getType() {
		return 0;
	}
	
}
