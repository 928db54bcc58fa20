/*
 * Shows a paged list of hot courses and opens the chosen one for playback. The paging base class
 * calls sendRequest per page, and the request replies through the shared mhandler.
 * ExcellentAdapter draws the rows. A row tap passes the matching ExcellentCourse's fields to
 * PlayKnowledgeListHelper, and an action bar search item opens NewSearchActivity.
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
 * 最热云课
 */
public class HotCourseFragment extends PaginationFragment<ExcellentCourse> {

	/**
	 * Used as a switch case label in onOptionsItemSelected, so it must remain a compile-time
	 * constant matching the id given to menu.add.
	 */
	private static final int menuitem_id_Search= 111;// "搜索"菜单项ID
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item id rather than the position indexes list, which assumes the adapter reports
		// each row's list index as its id; id -1 rows are skipped.
		if (id != -1) {
			ExcellentCourse item = this.list.get((int) id);
			int sourcetype=0;
			// Only KnowledgeType 6 with FileType 12 changes sourcetype, to 3; every other course
			// is played with 0.
			if(item.KnowledgeType==6&&item.FileType==12)
			{
				sourcetype=3;
			}
			PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(
					getActivity());
			mHelper.playKnowledge(getActivity(), item.ID,
					item.KnowledgeType, item.FileType,
					item.KnowledgeFileUrl, item.Title, item.ImageUrl,
					item.HttpServerFilePath, item.CreateDate,
					item.CreateUserName,
					item.ViewUrl,sourcetype,item.IsFree,item.NeedCoinorPoints,item.IsSupportH5);
		}
	}

	@Override
	public void sendRequest(int pageIndex) {
		// The condition holds type 0 from getType(), the page index and sort field 0; its string
		// form goes to the request, whose final argument 2 is what sets this list apart from
		// HighStarFragment's 3.
		BaseSearchCondition condition = new BaseSearchCondition(getType(), pageIndex);
		condition.setSortField(0);

		GetExcellentNewRequest request = new GetExcellentNewRequest(URLUtil.SERVER_IP + "GetEssenceKnowledgesNew",
				mhandler, condition.toString(), 2);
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

	/**
	 * 创建Action Bar中右侧的搜索菜单项
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem menuitem_search = menu.add(Menu.NONE,	menuitem_id_Search,	Menu.NONE, "search");//创建"搜索"菜单项
		menuitem_search.setIcon(R.drawable.search_drawable).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);//设置"搜索"菜单项显示在右侧
		super.onCreateOptionsMenu(menu, inflater);
	}


	/**
	 * 点击搜索菜单项跳转到搜索页面
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case menuitem_id_Search: {
				Intent intent=new Intent(getActivity(),NewSearchActivity.class);
				// NewSearchActivity reads this extra to pick the search kind; super still receives
				// every selected item afterwards.
				intent.putExtra("searchType", "JPKC");
				this.getActivity().startActivity(intent);
				break;
			}
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
