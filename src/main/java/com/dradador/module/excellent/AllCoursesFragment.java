/*
 * Paged course list. The pagination base calls sendRequest with a start index, the request posts
 * its results to the shared mhandler, and AllCourseAdapter draws the rows. Tapping a row hands the
 * course's fields to the knowledge-playing helper. A search item in the options menu opens the
 * search screen with the "ALL" search type.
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
import com.dradador.module.excellent.adapter.AllCourseAdapter;
import com.dradador.module.excellent.bean.Course;
import com.dradador.module.excellent.request.GetAllCoursesRequest;
import com.dradador.module.home.NewSearchActivity;
import com.dradador.module.play.PlayKnowledgeListHelper;

/**
 * 全部课程
 * */
public class AllCoursesFragment extends PaginationFragment<Course> {

	private static final int menuitem_id_Search = 0x6F;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Rows with id -1 are ignored; any other id is used directly as an index into list.
		if (id != -1) {
			Course excel = list.get((int) id);
			int sourcetype = 0;
			
			// sourcetype stays 0 unless KnowledgeType is 6 and FileType is 12, in which case 3 is
			// passed on. For example, type 6 with file type 11 still gives 0.
			if(excel.KnowledgeType == 6 && excel.FileType == 12){
				sourcetype = 3;
			}
			
			PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(getActivity());
  	      	mHelper.playKnowledge(getActivity(), excel.ID, excel.KnowledgeType, excel.FileType, excel.KnowledgeFileUrl, excel.Title, excel.ImageUrl, excel.HttpServerFilePath, 
  	      			excel.CreateDate, excel.CreateUserName,excel.ViewUrl,sourcetype,excel.IsFree, excel.NeedCoinorPoints, excel.IsSupportH5);
		}

	}

	@Override
	public void sendRequest(int startIndex) {
		// The condition carries getType(), which is always 0 here, and the start index from the
		// base. Sort field 0 is set before toString turns the condition into the string the
		// request takes.
		BaseSearchCondition condition = new BaseSearchCondition(getType(),
				startIndex);
		condition.setSortField(0);
		GetAllCoursesRequest request = new GetAllCoursesRequest(
				URLUtil.SERVER_IP + "GetEssenceKnowledges", mhandler,
				condition.toString());
		request.start();
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public AbsAdapter<Course> getAdapter() {
		return new AllCourseAdapter(getActivity(), mhandler);
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The search item is added before the base menu, and its id must match the case in
		// onOptionsItemSelected.
		menu.add(0, menuitem_id_Search, 0, "search")
		.setIcon(R.drawable.search_drawable)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);	
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case menuitem_id_Search:
			// 搜索
			Intent intent = new Intent(getActivity(),NewSearchActivity.class);
			intent.putExtra("searchType", "ALL");
			getActivity().startActivity(intent);

			break;

		default:
			break;
		}
		// The base handler still runs after the search case, and its result is what this method
		// returns.
		return super.onOptionsItemSelected(item);
	}
}
