/*
 * Plugs the newest-documents request and the document adapter into the shared paged list fragment,
 * and opens a tapped document through the playback helper with its fields.
 */
package com.dradador.module.findknowledge;

import android.view.View;
import android.widget.AdapterView;

import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.AbsFragment;
import com.dradador.module.common.SearchCondition;
import com.dradador.module.common.URLUtil;
import com.dradador.module.findknowledge.adapter.KnowledgeAdapter;
import com.dradador.module.findknowledge.domain.Knowledge;
import com.dradador.module.findknowledge.request.GetKnowledgesRequest;
import com.dradador.module.play.PlayKnowledgeListHelper;

/**
 * The library's newest documents, paged; a tap opens the document.
 */
public class NewKnowledgeFragment extends AbsFragment<Knowledge> {

	@Override
	public AbsAdapter<Knowledge> getAdapter() {
		return new KnowledgeAdapter(getActivity(), mhandler);
	}

	@Override
	public void sendRequest(int start) {
		// The start value is wrapped in a search condition, and its string form is passed to the
		// request.
		new GetKnowledgesRequest(URLUtil.SERVER_IP + "GetNewKnowledges", mhandler,
				new SearchCondition(start).toString()).start();
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Id -1 belongs to a row with no list item, such as a header or footer, so the tap is
		// ignored.
		if (id == -1) {
			return;
		}
		// The id, not the position, indexes the list, because header rows shift positions.
		Knowledge k = list.get((int) id);
		// Only knowledge type 6 with file type 12 plays with source type 3; every other pair uses
		// 0.
		int sourcetype = (k.KnowledgeType == 6 && k.FileType == 12) ? 3 : 0;
		new PlayKnowledgeListHelper(getActivity()).playKnowledge(getActivity(), k.ID, k.KnowledgeType, k.FileType,
				k.KnowledgeFileUrl, k.Title, k.ImageUrl, k.HttpServerFilePath, k.CreateDate, k.CreateUserName,
				k.ViewUrl, sourcetype, k.IsFree, k.NeedCoinorPoints, k.IsSupportH5);
	}
}
