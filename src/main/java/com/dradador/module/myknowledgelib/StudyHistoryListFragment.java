/*
 * Lists the user's study history page by page and plays an item when it is tapped. sendRequest
 * turns a start index into a GetMyStudyHistoryRequest whose reply goes to the inherited mhandler.
 * Rows are drawn by StudyHistoryAdapter.
 */
package com.dradador.module.myknowledgelib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.AbsFragment;
import com.dradador.module.common.SearchCondition;
import com.dradador.module.myknowledgelib.adapter.StudyHistoryAdapter;
import com.dradador.module.myknowledgelib.domain.StudyHistory;
import com.dradador.module.myknowledgelib.request.GetMyStudyHistoryRequest;
import com.dradador.module.play.PlayKnowledgeListHelper;

public class StudyHistoryListFragment extends AbsFragment<StudyHistory> {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setEmptyViewIconAndText(R.drawable.empty_studyhistory,getString(R.string.no_learning_record));
		return view;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An id of -1 is skipped; any other id is used directly as the index into list.
		if (id != -1) {
			StudyHistory item = list.get((int) id);
			int sourcetype=0;
			// Source type is 3 only for KnowledgeType 6 with FileType 12, e.g. 6/12 gives 3 while
			// 6/1 gives 0; StudyHistoryAdapter applies the same rule.
			if (item.KnowledgeType == 6 && item.FileType ==12){
				sourcetype = 3;
			}
			PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(getActivity());
			mHelper.playKnowledge( getActivity(), item.KnowledgeID,
					item.KnowledgeType, item.FileType, item.KnowledgeFileUrl,
					item.KnowledgeTitle, item.ImageUrl, item.HttpServerFilePath,
					item.CreateDate, item.CreateUserName, item.ViewUrl, sourcetype,item.IsSupportH5);
		}
		
	}

	@Override
	public void sendRequest(int startIndex) {
		// The paging position is sent as the string form of a SearchCondition built from
		// startIndex.
		GetMyStudyHistoryRequest request = new GetMyStudyHistoryRequest(mhandler,
				new SearchCondition(startIndex).toString());
		request.start();
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public AbsAdapter<StudyHistory> getAdapter() {
		return new StudyHistoryAdapter(getActivity(), null);
	}
}
