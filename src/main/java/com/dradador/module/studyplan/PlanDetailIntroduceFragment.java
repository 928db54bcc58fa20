/*
 * Shows a study plan's summary as a fragment. onCreateView reads the plan id from the host
 * activity's "id" extra, inflates taskintroduce, and sends a GetUserStudyPlanInfoRequest. handler
 * toasts error replies, or stores the PlanInfo and calls showData, which also fills the
 * description. The continue button casts the host to PlanDetailActivity and moves its pager to
 * page 0.
 */
package com.dradador.module.studyplan;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.common.util.MathsUtils;
import com.dradador.common.util.TimeUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsTipFragment;
import com.dradador.module.studyplan.domain.PlanInfo;
import com.dradador.module.studyplan.request.GetUserStudyPlanInfoRequest;
import com.dradador.module.util.CommonTimeUtil;

import java.util.Date;

/**
 * 任务详细信息fragment
 *
 */
public class PlanDetailIntroduceFragment extends AbsTipFragment {
	private TextView createtime;
	private TextView createname;
	private TextView participatecount;
	private TextView studyHours;
	/**
	 * Holds the PlanInfo from the latest reply with code 10.
	 */
	private PlanInfo taskinfo;
	private String id;
	
	
	
	private TextView gotstudyscore;//获得学分
	private TextView totalstudyscore;
	private TextView continuestudy;
	
	
	private TextView progress;
	private TextView order ;
	private TextView description;
    private TextView laststudytime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getActivity is non-null during onCreateView, so the host's intent is readable here.
		id = getActivity().getIntent().getStringExtra("id");
		// The views must exist before the request is sent, because showData writes to them.
		initView(inflater, container);
		sendRequest();
		// view is the inherited field that initView assigns.
		return view;
	}
	
	/**
	 * 发起根据id请求
	 */
	public void sendRequest() {
		GetUserStudyPlanInfoRequest  request = new GetUserStudyPlanInfoRequest(handler, id);
		request.start();
	}
	
	
	/**
	 * 展示数据
	 */
	private void showData() {
		createname.setText(taskinfo.CreateUserName);
		Date date = new Date(taskinfo.CreateDate);
		createtime.setText(TimeUtils.getTimeForNewsFeed(date.getTime()));
		// Unlike PlanDetailActivity, this adds no spaces, so 30 hours gives the your_total string,
		// "30", then common_munite.
		studyHours.setText(getString(R.string.your_total) + taskinfo.StandardStudyHours + getString(R.string.common_munite));
		participatecount.setText(getString(R.string.your_total) + taskinfo.PlanExcutorCount + getString(R.string.Participating_in));

		String prog= MathsUtils.subZeroAndDot(taskinfo.Progress);
		progress.setText(prog +"%");
		// 5.0 shows as "5"; 5.5 shows as "5.5".
		if((int)taskinfo.ActualStudyScore==taskinfo.ActualStudyScore){
			gotstudyscore.setText(""+(int)taskinfo.ActualStudyScore);
		}else{
			gotstudyscore.setText(""+taskinfo.ActualStudyScore);
		}
		String StandardStudyScore= MathsUtils.subZeroAndDot(taskinfo.StandardStudyScore);
		totalstudyscore.setText(""+StandardStudyScore);
		description.setText(taskinfo.Description);
		order.setText(""+taskinfo.StudyOrderIndex);


		// If formatting throws, the trace is printed and the earlier fields stay filled.
		try {
			Date d= new Date(taskinfo.LastStudyTime);
			laststudytime.setText(getString(R.string.last_studytime)+CommonTimeUtil.getTimeForNewsFeed(d.getTime()));
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * 初始化控件
	 */
	private void initView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.taskintroduce, container, false);
		createtime = (TextView) view.findViewById(R.id.createtime);
		createname = (TextView) view.findViewById(R.id.createname);
		participatecount = (TextView) view.findViewById(R.id.participatecount);
		studyHours = (TextView) view.findViewById(R.id.studyHours);
		progress= (TextView) view.findViewById(com.zalterix.sdk.course.R.id.progress);
		
		gotstudyscore = (TextView) view.findViewById(R.id.gotstudyscore);
		totalstudyscore= (TextView) view.findViewById(R.id.totalstudyscore);
		continuestudy = (TextView)view. findViewById(R.id.continuestudy);
		order= (TextView)view.  findViewById(R.id.order);
		
		description = (TextView)view. findViewById(R.id.description);
		laststudytime = (TextView)view. findViewById(R.id.laststudytime);
		continuestudy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A host other than PlanDetailActivity makes this cast throw ClassCastException.
				activity =(PlanDetailActivity) getActivity();
				// Page 0 is the knowledge list page supplied by PlanDetailActivity.getFragments.
				activity.getSwipeViewPager().setCurrentItem(0);
			}
		});
	}
	
	/**
	 * 处理请求结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		// Code -18 is a network error, and -10 is a server message toasted unless it is empty or
		// contains "暂无数据". Code 10 carries the PlanInfo.
		switch (msg.what) {
		
		case -18:
			Toast.makeText(App.getContext(), R.string.error_network,
					Toast.LENGTH_SHORT).show();
			break;

			case -10:
				String errormsg = (String) (msg.obj);
				if (!TextUtils.isEmpty(errormsg)&&!errormsg.contains("暂无数据")) {
					Toast.makeText(App.getContext(), errormsg, Toast.LENGTH_SHORT).show();
				}
				break;
			
			case 10:

                // showData runs without a null check, so a code 10 reply must carry a non-null
                // PlanInfo.
                taskinfo = (PlanInfo) msg.obj;
                showData();
				break;
			}
		}
	};


	/**
	 * This is assigned on the first click of continuestudy.
	 */
	private PlanDetailActivity activity;
}
