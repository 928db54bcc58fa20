/*
 * Shows the current user's study tasks in a loading list, with an action-bar submenu that filters
 * them to all, uncompleted or completed tasks. Each load goes through sendRequest, which empties
 * the shared task list and starts a GetUserStudyPlanRequest. That request reports back later as a
 * Message on mHandler, which then hands the received tasks, or an empty list, to the list view.
 * The adapter and the list view hold the same list instance, so clearing it clears what both show.
 * A load starts when the view is created and again on every resume.
 */
package com.dradador.module.studyplan;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dradador.android.widget.BasePullLoadingListView;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsTipFragment;
import com.dradador.module.myknowledgelib.adapter.TaskAdapter;
import com.dradador.module.myknowledgelib.domain.Task;
import com.dradador.module.myknowledgelib.request.GetUserStudyPlanRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习任务列表
 */
public class StudyPlanFragment extends AbsTipFragment {
	/**
	 * Menu item ids. onOptionsItemSelected maps ids 1, 2 and 3 to request status 0, 1 and 2, so
	 * picking the completed item (3) loads status 2.
	 */
	private final static int DROPDOWNITEMID_ALLTASK = 1;// 所有任务下拉框的Id
	private final static int DROPDOWNITEMID_UNCOMLETEDTASK = 2;// 未完成任务下拉框的Id
	private final static int DROPDOWNITEMID_COMLETEDTASK = 3;// 已完成任务下拉框的Id
	private BasePullLoadingListView<Task> tasklistView = null;// 任务列表控件
	private TaskAdapter adapter = null;// 列表适配器
	private List<Task> list = new ArrayList<Task>();// 列表内容
	/**
	 * These are fallback titles; onCreateView replaces all three with localized strings.
	 */
	private String DROPDOWNITEMTITLE_ALLTASK = "所有任务";
	private String DROPDOWNITEMTITLE_UNCOMLETEDTASK = "未完成";
	private String DROPDOWNITEMTITLE_COMLETEDTASK = "已完成";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 使用ActionBar的menu
		setHasOptionsMenu(true);
		view = inflater.inflate(R.layout.studytask, container, false);

		DROPDOWNITEMTITLE_ALLTASK = getString(R.string.all_task);
		DROPDOWNITEMTITLE_UNCOMLETEDTASK = getString(R.string.uncomplete);
		DROPDOWNITEMTITLE_COMLETEDTASK = getString(R.string.completed_task);

		tasklistView = (BasePullLoadingListView<Task>) view.findViewById(R.id.tasklist);
		// The adapter and the list view both get the same list field, which sendRequest clears
		// before each load.
		adapter = new TaskAdapter(getActivity(), null);
		adapter.setList(list);
		tasklistView.init(list, 0, adapter);
		tasklistView.setTurnOnPullToRefresh(false);
		tasklistView.showLoading();// 显示蒙层

		tasklistView.getEmptyView().setImage(R.drawable.empty_studyplan);
		tasklistView.getEmptyView().setText(getString(R.string.non_studyplan));

		tasklistView.setDivider(null);

		sendRequest(0);

		return view;
	}

	// 处理网络请求数据返回后的的逻辑
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is read as a String for -10 and as an ArrayList<Task> for 10. No other code
			// reads anything from the message.
			switch (msg.what) {

			// 没有网络
			case -18:
				Toast.makeText(App.getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
				break;

			// 返回数据失败
			case -10:
				// On failure the view still gets an empty list with total 0, so rows from an
				// earlier load do not stay on screen.
				tasklistView.onDataChanged(new ArrayList(), 0);
				String mergrin = (String) msg.obj;
				// The error text is toasted only when it is non-empty and does not contain the
				// localized no-data string. A plain empty result therefore shows the empty view
				// without a toast.
				if (!TextUtils.isEmpty(mergrin) && !mergrin.contains(App.getContext().getString(R.string.nodata))) {
					Toast.makeText(App.getContext(), mergrin, Toast.LENGTH_SHORT).show();
				}
				break;

			// 数据获取成功
			case 10:
				@SuppressWarnings("unchecked")
				ArrayList<Task> datalist = (ArrayList<Task>) msg.obj;
				if (tasklistView != null) {
					tasklistView.setCurrentState(BasePullLoadingListView.State.EMPTY);
					// The size of the received list is passed as the total count.
					tasklistView.onDataChanged(datalist, datalist.size());
				}
				break;

			// 当前使用移动网络
			case 2:
				Toast.makeText(App.getContext(), R.string.net_type_mobile, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Every resume shows the loading mask and reloads with status 0, whatever filter was last
		// picked from the menu.
		tasklistView.showLoading();
		sendRequest(0);
	}

	/*
	 * 使用ActionBar 创建菜单具体实现，用于获取“未完成,已完成,所有任务”
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// 创建一个SubMenu
		SubMenu submenu = menu.addSubMenu(getString(R.string.select_course_sort));// 添加子菜单
		// 提供排序规律
		// 所有任务
		submenu.addSubMenu(0, DROPDOWNITEMID_ALLTASK, 0, DROPDOWNITEMTITLE_ALLTASK);
		// 未完成任务
		submenu.addSubMenu(0, DROPDOWNITEMID_UNCOMLETEDTASK, 0, DROPDOWNITEMTITLE_UNCOMLETEDTASK);
		// 已完成任务
		submenu.addSubMenu(0, DROPDOWNITEMID_COMLETEDTASK, 0, DROPDOWNITEMTITLE_COMLETEDTASK);

		// 添加菜单项到ActionBar上面。
		MenuItem subMenu1Item = submenu.getItem();
		subMenu1Item.setIcon(R.drawable.dradador_classtime_pulldown);

		// The submenu's own item sits in the action bar with the pulldown icon, and its three
		// children are the filter choices.
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		super.onCreateOptionsMenu(menu, inflater);
	}

	/*
	 * 使用ActionBar 创建菜单具体实现
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int type = 0;
		switch (item.getItemId()) {
		case DROPDOWNITEMID_ALLTASK:
			// 所有任务
			type = 0;
			sendRequest(type);
			break;
		case DROPDOWNITEMID_UNCOMLETEDTASK:
			// 未完成任务
			type = 1;
			sendRequest(type);
			break;
		case DROPDOWNITEMID_COMLETEDTASK:
			// 已完成任务
			type = 2;
			sendRequest(type);
			break;
		default:
			break;
		}
		// The result of super is returned, so the selection is not reported as consumed here.
		return super.onOptionsItemSelected(item);
	}

	/***
	 * 发送获取学习任务请求
	 * 
	 * @param status 任务筛选类型：0 所有，1 未完成，2 已完成
	 */
	public void sendRequest(int status) {
		// 在读取时清空上次的数据
		list.clear();
		// The outcome arrives later on mHandler, so the cleared list stays empty under the loading
		// mask until then.
		GetUserStudyPlanRequest request = new GetUserStudyPlanRequest(mHandler, status);
		request.start();
	}
}
