/*
 * Lists a study plan's items grouped by phase in a PullExpandableListView. sendRequest waits one
 * second on a new thread, then starts a GetStyUserPlanShortViewByIDRequest. mHandler passes the
 * flat reply to parseList, which builds phase groups with their tasks and fills the static
 * Config.studyPlanList. Tapping a task plays it or opens its exam and records its index in
 * Config.studyPlanPosition. A Msg event on the default EventBus then advances to the next task.
 * onDestroy resets all this shared Config state.
 */
package com.dradador.module.studyplan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Config;
import com.dradador.module.base.AbsTipFragment;
import com.dradador.module.base.PullExpandableListView;
import com.dradador.module.exam.MyExamDetailActivity;
import com.dradador.module.play.PlayKnowledgeListHelper;
import com.dradador.module.play.video.Msg;
import com.dradador.module.studyplan.adapter.PlanKnowledegeAdapter;
import com.dradador.module.studyplan.domain.KnowledgeGroup;
import com.dradador.module.studyplan.domain.KnowledgeInsidePlan;
import com.dradador.module.studyplan.request.GetStyUserPlanShortViewByIDRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 任务详细信息知识列表fragment
 *
 */
public class PlanDetailKnowledgeListFragment extends AbsTipFragment {
	private PullExpandableListView expandlist = null;
	private PlanKnowledegeAdapter adapter = null;
    /**
     * These are the phase groups shown by the adapter; parseList appends to them in place.
     */
    private List<KnowledgeGroup> list = new ArrayList<KnowledgeGroup>();
    /**
     * This is the raw, flat reply in server order, with phases followed by their tasks.
     */
    private List<KnowledgeInsidePlan> all = new ArrayList<KnowledgeInsidePlan>();

	/**设置所需的ID**/
    private String StudyPlanID = "";// 学习计划ID
    private String ExamArrangeID = "";// 考试安排ID

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Code 2 toasts net_type_mobile. The other codes are handled as in the detail screens.
			switch (msg.what) {

			case -18:
				Toast.makeText(App.getContext(), R.string.error_network,
						Toast.LENGTH_SHORT).show();
				break;
			case -10:
				String errormsg = (String) (msg.obj);
				if (!TextUtils.isEmpty(errormsg) && !errormsg.contains("暂无数据")) {
					Toast.makeText(App.getContext(), errormsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 10:
				// This is an unchecked cast; the reply replaces all before it is grouped.
				all = (List<KnowledgeInsidePlan>) msg.obj;
				parseList();
				// parseList has already changed list, the object handed to the adapter in
				// onResume.
				expandlist.notifyDataSetChanged();
				break;
				case 2:
					Toast.makeText(App.getContext(), R.string.net_type_mobile,
							Toast.LENGTH_SHORT).show();


					break;


			}
		}
	};

	/**
	 * 分组子页面
	 */
	private void parseList() {
		// The shared flat list is rebuilt on every reply, so it must be cleared first.
		Config.studyPlanList.clear();
		if(all!=null&&all.size()>0){
			//按阶段分组任务
			for (KnowledgeInsidePlan phaseitem:all){
				// Type must be non-null. The first item must be a phase, or list.get(-1) throws.
				// For example, [phase A, task 1, task 2, phase B, task 3] gives groups A{1,2} and
				// B{3}, and studyPlanList [1,2,3].
				if (phaseitem.Type.equals("phase")){
					KnowledgeGroup g=new KnowledgeGroup(phaseitem);
					list.add(g);
				}else if (phaseitem.Type.equals("task")){
					KnowledgeGroup tempg=list.get(list.size()-1);
					tempg.sublists.add(phaseitem);
					Config.studyPlanList.add(phaseitem);
				}
			}

		}

		// On the first reply after onDestroy sets isFirst, this rebuilds studyPlanList from every
		// "task" item in order and then clears the flag.
		if(Config.isFirst){
			Config.studyPlanList.clear();
			if(all!=null&&all.size()>0) {
				for (KnowledgeInsidePlan phaseitem : all) {
					if (!phaseitem.Type.equals("phase") && phaseitem.Type.equals("task")) {
						Config.studyPlanList.add(phaseitem);
					}
				}

			}
			Config.isFirst=false;
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.taskdetail_listlayout, container, false);
		expandlist = (PullExpandableListView) view.findViewById(R.id.expandlist);

		StudyPlanID=getActivity().getIntent().getStringExtra("parentplanid");
		// Publishes the plan id through Config; onDestroy resets it to "".
		Config.studyStudyPlanID = StudyPlanID;
		// This registration pairs with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		expandlist.showLoading();

		adapter = new PlanKnowledegeAdapter(getActivity());
		// The list must be cleared before the request, or parseList would append a second copy of
		// every group.
		list.clear();
		sendRequest();

		expandlist.setEmptyText(getString(R.string.nokng_in_task));
		expandlist.setAdapter(adapter);
		adapter.setList(list);

		expandlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group taps, so tapping a phase header neither expands
				// nor collapses it.
				return true;
			}
		});

		expandlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// sourcetype stays 0 unless KnowledgeType is 6 and FileType is 12, which gives 3.
				int sourcetype=0;
				KnowledgeInsidePlan item = list.get(groupPosition).sublists
						.get(childPosition);

				//关联知识作为一专项知识播放
				if ( item.KnowledgeType==6&&item.FileType==12) {
					sourcetype=3;
				}else if (item.KnowledgeType==7) {
                     if(item.IsUsePhone){
                    	 // 试卷考试
                        ExamArrangeID = item.KnowledgeID;
                        // 传递studyplan
                        Intent intent = new Intent(getActivity(), MyExamDetailActivity.class);
                        intent.putExtra("ExamArrangeID", ExamArrangeID);
                        intent.putExtra("StudyPlanID", StudyPlanID);
                        startActivity(intent);
                        return true;
                      
                    }else{
                    	// The duration 0 equals Toast.LENGTH_SHORT.
                    	Toast.makeText(getActivity(),R.string.exam_nopass,0).show();
                		if(progress!=null&&progress.isShowing()){
                			progress.dismiss();
                		}
                    }
                    return true;
                }
				
				
				PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(getActivity());
				mHelper.playKnowledge(getActivity(),item.KnowledgeID,item.KnowledgeType,item.FileType, item.KnowledgeFileUrl, item.Name,"", item.HttpServerFilePath,
						item.CreateDate,item.CreateUserName,item.ViewUrl,sourcetype,item.IsSupportH5);

				// Records where onMoonEvent should advance from. indexOf returns -1 for an item
				// not in the list, so the next event would move to index 0.
				Config.studyPlanPosition=Config.studyPlanList.indexOf(item);
				return true;
			}
		});

	}

	
	private void sendRequest() {
		String id = getActivity().getIntent().getStringExtra("id");
		final GetStyUserPlanShortViewByIDRequest request = new GetStyUserPlanShortViewByIDRequest(
				mHandler, id);
		// The request starts after a 1000 ms sleep on a new thread. If the thread is interrupted,
		// no request is sent.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					request.start();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// These resets let the next plan opened start with isFirst set, an empty task list,
		// position 0 and an empty plan id.
		Config.isFirst=true;
		Config.studyPlanList.clear();
		Config.studyPlanPosition=0;
		Config.studyStudyPlanID = "";
	}

	@Subscribe
	public void onMoonEvent(Msg msg){
		// With 3 tasks at position 2, 2+1 equals 3, so the last-task toast shows. At position 0,
		// the position becomes 1 and task 1 is played. With an empty list at position 0, the
		// position becomes 1 and get(1) throws.
		if(Config.studyPlanPosition+1==Config.studyPlanList.size()){
			Toast.makeText(getActivity(),"已经是最后一个学习任务了！",Toast.LENGTH_SHORT).show();
		}else{
			// The position advances before any exam check, so a skipped exam still counts as
			// visited.
			Config.studyPlanPosition+=1;
			KnowledgeInsidePlan item=Config.studyPlanList.get(Config.studyPlanPosition);
			// Exam items open the exam screen or show a toast and return before playKnowledge, as a
			// tap on the item does.
			int sourcetype=-1;
			if ( item.KnowledgeType==6&&item.FileType==12) {
				sourcetype=3;
			}else  if (item.KnowledgeType==7) {
				if(item.IsUsePhone){
					// 试卷考试
					ExamArrangeID = item.KnowledgeID;
					// 传递studyplan
					Intent intent = new Intent(getActivity(), MyExamDetailActivity.class);
					intent.putExtra("ExamArrangeID", ExamArrangeID);
					intent.putExtra("StudyPlanID", StudyPlanID);
					startActivity(intent);
					sourcetype=0;
					return;
				}else{
					iniProgress();
					Toast.makeText(getActivity(),R.string.exam_nopass,Toast.LENGTH_SHORT).show();
					return;
				}
			}else{
				// The initial -1 never reaches playKnowledge, because every path that continues
				// sets 0 or 3.
				sourcetype=0;
			}


			PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(getActivity());
			mHelper.playKnowledge(getActivity(),item.KnowledgeID,item.KnowledgeType,item.FileType, item.KnowledgeFileUrl, item.Name,"", item.HttpServerFilePath,
					item.CreateDate,item.CreateUserName,item.ViewUrl,sourcetype,item.IsSupportH5);
		}

	}

}
