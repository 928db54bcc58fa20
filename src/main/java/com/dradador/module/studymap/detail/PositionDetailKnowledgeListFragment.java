/*
 * Lists the knowledge items of the position whose ID arrives in the host's "positionID" intent
 * extra. It fetches them with GetPositionKnowledgesRequest, which replies through the inherited
 * mhandler, and binds them with PositionListAdapter. A tapped row is handed to
 * PlayKnowledgeListHelper to play.
 */
package com.dradador.module.studymap.detail;

import android.view.View;
import android.widget.AdapterView;

import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.AbsFragment;
import com.dradador.module.play.PlayKnowledgeListHelper;
import com.dradador.module.studymap.detail.domain.PositionKnowledge;
import com.dradador.module.studymap.request.GetPositionKnowledgesRequest;

/**
 * 
 * @description 岗位详情课程列表
 */
public class PositionDetailKnowledgeListFragment extends AbsFragment<PositionKnowledge> {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows whose id is -1 are ignored. Otherwise the id, not the position, indexes list, so it
		// must equal the item's place in list.
		if (id != -1) {
			PositionKnowledge postPositionKnowledge = list.get((int)id);
			// Only knowledge type 6 with file type 12 sends source type 3, and every other item
			// sends 0. PositionListAdapter uses the same rule.
			int sourcetype = 0;
			if (postPositionKnowledge.KnowledgeType == 6
					&& postPositionKnowledge.FileType == 12) {
				sourcetype = 3;
			}
			PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(getActivity());

			mHelper.playKnowledge(getActivity(), postPositionKnowledge.ID, postPositionKnowledge.KnowledgeType,
					postPositionKnowledge.FileType, postPositionKnowledge.KnowledgeFileUrl,postPositionKnowledge.Title,
					postPositionKnowledge.ImageUrl,postPositionKnowledge.HttpServerFilePath,"","",postPositionKnowledge.ViewUrl, 
					sourcetype, postPositionKnowledge.IsSupportH5);

		}

	}

	@Override
	public void sendRequest(int index) {
		// 获取岗位ID
		String PositionId = getActivity().getIntent().getStringExtra(
				"positionID");
		// The reply goes to mhandler, the same handler that getAdapter gives to the adapter.
		GetPositionKnowledgesRequest mGetPositionKnowledgesRequest = new GetPositionKnowledgesRequest(
				PositionId, mhandler);
		mGetPositionKnowledgesRequest.start();

	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public AbsAdapter<PositionKnowledge> getAdapter() {
		return new PositionListAdapter(getActivity(), mhandler);
	}


}
