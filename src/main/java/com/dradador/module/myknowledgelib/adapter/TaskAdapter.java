/*
 * Lists the user's study plans as task rows. Each row has a progress wheel, the creator, a
 * remaining time or earned score, and a start, continue or finished label. Tapping the progress
 * area saves the plan ID in SharedPreferences and opens PlanDetailActivity. Tapping the continue
 * area saves the plan ID, records the row in currentPosition and starts a plan-content request
 * whose reply reaches mHandler. On success, parseList groups the reply into phases with their
 * tasks, refills the static Config.studyPlanList and opens the learning page for the recorded row,
 * so currentPosition must be set before the request starts.
 */
package com.dradador.module.myknowledgelib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.android.widget.ProgressWheel;
import com.dradador.common.util.MathsUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Config;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.myknowledgelib.domain.Task;
import com.dradador.module.studyplan.PlanDetailActivity;
import com.dradador.module.studyplan.domain.KnowledgeGroup;
import com.dradador.module.studyplan.domain.KnowledgeInsidePlan;
import com.dradador.module.studyplan.request.GetStyUserPlanShortViewByIDRequest;
import com.dradador.module.util.CommonTimeUtil;
import com.dradador.module.util.StudyPlanUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskAdapter extends AbsAdapter<Task> {
	/**
	 * Written by a continue click and read only when the reply arrives; if two rows are tapped
	 * before a reply, the later one wins.
	 */
	private int currentPosition;
	private Activity activity;
	
	public TaskAdapter(Context context, Handler handler) {
		super(context, handler);
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		activity=(Activity)context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Task  item = mList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.taskitem_new, null);
		}
		
		//学习中，点击跳转到计划详情
		LinearLayout lltProgress = (LinearLayout) convertView.findViewById(R.id.llt_study_progress);
		// Listeners are replaced on every bind so the captured item always matches the row now
		// shown.
		lltProgress.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				updatePlanId(item.ParentPlanID);
				Intent intent = new Intent(activity, PlanDetailActivity.class);
				intent.putExtra("name", item.Name);
				intent.putExtra("parentplanid", item.ParentPlanID);
				intent.putExtra("id", item.ID);
				activity.startActivity(intent);
				
			}
		});
		//点击继续学习，跳转到最新学习的位置
		LinearLayout lltStudypager = (LinearLayout) convertView.findViewById(R.id.llt_study_page);
		lltStudypager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePlanId(item.ParentPlanID);
				currentPosition = position;
				GetStyUserPlanShortViewByIDRequest request=new GetStyUserPlanShortViewByIDRequest(mHandler, item.ID);
				request.start();
				
			}
		});

		ProgressWheel progress = (ProgressWheel) ViewHolder.get(convertView,
				com.zalterix.sdk.course.R.id.progress);
		TextView taskname = (TextView) ViewHolder.get(convertView, R.id.taskname);
		TextView createUsername = (TextView) ViewHolder.get(convertView, R.id.createUsername);
		TextView createtime =	(TextView) ViewHolder.get(convertView, R.id.createtime);
		TextView participatecount = (TextView) ViewHolder.get(convertView, R.id.participatecount);
		ImageView imagestatus = (ImageView) ViewHolder.get(convertView, R.id.imagestatus);
		ImageView imgContinue = (ImageView) ViewHolder.get(convertView, R.id.img_continue_study);
		TextView tvLearnStatue = (TextView) ViewHolder.get(convertView, R.id.tv_learnStatue);
		TextView status = (TextView) ViewHolder.get(convertView, R.id.status);
		ImageView imgFresh = (ImageView) ViewHolder.get(convertView, R.id.img_fresh_man);
		
		//是否显示新手图片
		if (item.IsNewEmployeeSpan) {
			imgFresh.setVisibility(View.VISIBLE);
		}else {
			imgFresh.setVisibility(View.INVISIBLE);
		}
		
		
		String s = "";
		
		taskname.setText(item.Name);
		Date createdate=null;
		// Date(String) is the deprecated parser and throws IllegalArgumentException for text it
		// cannot read; an empty date leaves the field blank.
		if (!TextUtils.isEmpty(item.CreateDate)) {
			
			createdate = new Date(item.CreateDate);
		}
		if (createdate !=null) {
			createtime.setText(CommonTimeUtil.getTimeForNewsFeed(createdate.getTime()));
		}else {
			createtime.setText("");
		}
		createUsername.setText(item.CreateUserName);
		
		participatecount.setText(item.PlanExcutorCount + mContext.getString(R.string.person_participate));
		// Progress is a percentage scaled to degrees: 50 gives 180, 100 gives 360.
		progress.setProgress(3.6F * item.Progress, "100%");
		// A plan without an end date (empty, or "null" as the parser reads a JSON null) shows no time left.
		Date d = TextUtils.isEmpty(item.PlannedEndDate) || "null".equals(item.PlannedEndDate) ? null : new Date(item.PlannedEndDate);
		Date today = new Date();
		// Same as Progress at or above 100: the row shows the earned score in orange instead of a
		// remaining time.
		if(item.Progress * 3.6 >= 360.0){
			imagestatus.setImageResource(R.drawable.task_finishicon);
			status.setTextColor(Color.parseColor("#E67E22"));
			status.setText(mContext.getString(R.string.gained)+MathsUtils.subZeroAndDot(item.ActualStudyScore)+mContext.getString(R.string.your_scores));
		}else{
			imagestatus.setImageResource(R.drawable.task_clockicon);
			// Without an end date the status is empty text, which gets the green colour below.
			s = d == null ? "" : CommonTimeUtil.getTaskRemainTime(today, d.getTime());
			// Expiry is detected only by finding the expired phrase in the text CommonTimeUtil
			// returns, which turns the status red.
			if (s.contains("任务已过期")) {
				status.setTextColor(Color.parseColor("#FF6779"));
			}else {
				status.setTextColor(Color.parseColor("#84D017"));
			}
			status.setText(s);
		}
		//总进度是否为100
		if (!TextUtils.isEmpty(item.LastUserKnowledgeId) && !TextUtils.isEmpty(item.LastUserKnowledgeName)) {
			if (item.Progress == 100) {
				imgContinue.setVisibility(View.GONE);
				tvLearnStatue.setText(mContext.getString(R.string.study_finish));
			}else if(item.Progress == 0){
				imgContinue.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(item.LastUserKnowledgeName) && !"null".equals(item.LastUserKnowledgeName )) {
					tvLearnStatue.setText(mContext.getString(R.string.study_start)+":"+item.LastUserKnowledgeName);
				}else {
					tvLearnStatue.setText(mContext.getString(R.string.study_start));
				}
			}else {
				imgContinue.setVisibility(View.VISIBLE);
				tvLearnStatue.setText(mContext.getString(R.string.study_continue)+":"+item.LastUserKnowledgeName);
			}
		}else {
			if(item.Progress == 0){
				imgContinue.setVisibility(View.VISIBLE);
				tvLearnStatue.setText(mContext.getString(R.string.study_start));
			}else if (item.Progress == 100) {
				imgContinue.setVisibility(View.GONE);
				tvLearnStatue.setText(mContext.getString(R.string.study_finish));
			}else {
				imgContinue.setVisibility(View.VISIBLE);
				tvLearnStatue.setText(mContext.getString(R.string.study_continue));
			}
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaced by the list in each successful reply; it may be null, which parseList checks for.
	 */
	private List<KnowledgeInsidePlan> all = new ArrayList<KnowledgeInsidePlan>();
	private List<KnowledgeGroup> list=new ArrayList<KnowledgeGroup>();

	/**
	 * Bound to the main looper, so toasts and the activity launch in parseList run on the UI
	 * thread whichever thread sends the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			
			// Groups are cleared on every message, errors included, so parseList always starts
			// from an empty group list.
			list.clear();
			switch (msg.what) {
			case -18:
				Toast.makeText(App.getContext(), R.string.error_network, 0).show();
				break;
			case -10:
				String errormsg = (String) msg.obj;
				// Server text that contains the no-data phrase is not shown.
				if (!TextUtils.isEmpty(errormsg)  && !errormsg.contains("暂无数据")) {
					Toast.makeText(App.getContext(), errormsg, 0).show();
				}
				break;
			case 10:// 成功
				all = (List<KnowledgeInsidePlan>) msg.obj;
				parseList();
				break;
			/**block:移动网络下进行流量提醒 []*/
			case 2:
				Toast.makeText(App.getContext(), R.string.net_type_mobile, 0).show();
				break;
			}
		};
	};

	/**
	 * 把计划内容分组，并跳转到学习页面
	 */
	private void parseList() {
		/**block:只是获取计划内容 []*/
		Config.studyPlanList.clear();
		if(all!=null){
			for (KnowledgeInsidePlan phaseitem : all) {
				// Each phase item opens a new group; Type must not be null, or equals throws
				// NullPointerException.
				if (phaseitem.Type.equals("phase")) {// 模块
					KnowledgeGroup g = new KnowledgeGroup(phaseitem);
					list.add(g);
				} else if (phaseitem.Type.equals("task")) {// 资料
					// A task is appended to the most recent group, so the reply must begin with a
					// phase; a task before any phase makes list.get(-1) throw.
					KnowledgeGroup tempg = list.get(list.size() - 1);
					tempg.sublists.add(phaseitem);
					Config.studyPlanList.add(phaseitem);
				}
			}
		}
		/**block:首次学习该计划时，重建学习列表[]*/
		if(Config.isFirst){
			// Only while Config.isFirst is the list refilled with tasks alone. The flag is then
			// reset.
			Config.studyPlanList.clear();
			if(all!=null){
				for(KnowledgeInsidePlan phaseitem:all){
					if(!phaseitem.Type.equals("phase")){
						if (phaseitem.Type.equals("task")) {
							Config.studyPlanList.add(phaseitem);
						}
					}
				}
			}
			Config.isFirst=false;
		}
		// Reads the row recorded by the continue click; mList must still hold that position when
		// the reply arrives.
		StudyPlanUtil.gotoLearnPage(activity, list, mList.get(currentPosition).ParentPlanID,mList.get(currentPosition).LastUserKnowledgeId);
	}
	/**
	 * 刷新SharedPreferences文件存储的id
	 * @param planID
	 */
	private void updatePlanId(String planID){
		// The ID is stored under the key planId in the private preferences file named plan; commit
		// writes synchronously, before the activity starts.
		SharedPreferences sp=mContext.getSharedPreferences("plan", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("planId", planID);
		editor.commit();
		Log.e("sp", "planId="+planID);
	}
}
