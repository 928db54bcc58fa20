/*
 * Paged list of courses from the GetEssenceKnowledgesNew endpoint, drawn by ExcellentAdapter. The
 * pagination base calls sendRequest with each start index, and results come back through mhandler.
 * A tap passes the course's fields to the knowledge-playing helper, and the search menu item opens
 * the search screen with the "JPKC" search type.
 */
package com.dradador.module.excellent;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.BaseSearchCondition;
import com.dradador.module.base.PaginationFragment;
import com.dradador.module.common.URLUtil;
import com.dradador.module.excellent.adapter.ExcellentAdapter;
import com.dradador.module.excellent.bean.ExcellentCourse;
import com.dradador.module.excellent.request.GetExcellentNewRequest;
import com.dradador.module.home.NewSearchActivity;
import com.dradador.module.play.PlayKnowledgeListHelper;

/**
 * 优质课 -最新课程
 * */
public class ExcellentFragment extends PaginationFragment<ExcellentCourse> {

	private static final int menuitem_id_Search = 0x6F;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		// Rows with id -1 are ignored; any other id is used directly as an index into list.
		if (id != -1) {
			ExcellentCourse excel = list.get((int) id);

			int sourcetype = 0;
			// sourcetype becomes 3 only when KnowledgeType is 6 and FileType is 12; for example,
			// type 6 with file type 5 keeps 0.
			if (excel.KnowledgeType == 6
					&& excel.FileType == 12) {
				sourcetype = 3;
			}

			PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(
					getActivity());
			mHelper.playKnowledge(getActivity(), excel.ID, excel.KnowledgeType,
					excel.FileType, excel.KnowledgeFileUrl, excel.Title,
					excel.ImageUrl, excel.HttpServerFilePath, excel.CreateDate,
					excel.CreateUserName, excel.ViewUrl, sourcetype,
					excel.IsFree, excel.NeedCoinorPoints, excel.IsSupportH5);
		}

	}

	@Override
	public void sendRequest(int startIndex) {
		// getType() is always 0 here. Sort field 0 is set before the condition is turned into the
		// string the request takes.
		BaseSearchCondition condition = new BaseSearchCondition(getType(),
				startIndex);
		condition.setSortField(0);
		// Unlike the all-courses request, this one passes a trailing 1 along with the condition
		// string.
		GetExcellentNewRequest request = new GetExcellentNewRequest(
				URLUtil.SERVER_IP + "GetEssenceKnowledgesNew", mhandler,
				condition.toString(), 1);
		request.start();
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public AbsAdapter<ExcellentCourse> getAdapter() {
		return new ExcellentAdapter(getActivity(), mhandler);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The search item's id must match the case handled in onOptionsItemSelected.
		menu.add(0, menuitem_id_Search, 0, "search").setIcon(R.drawable.search_drawable)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case menuitem_id_Search:
				// 搜索
				Intent intent = new Intent(getActivity(), NewSearchActivity.class);
				intent.putExtra("searchType", "JPKC");
				getActivity().startActivity(intent);

				break;

			default:
				break;
		}
		// The base handler runs after the search case, and its result is returned for every item.
		return super.onOptionsItemSelected(item);
	}
}
