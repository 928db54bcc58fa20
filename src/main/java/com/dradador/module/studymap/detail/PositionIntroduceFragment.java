/*
 * Shows a position's study summary. On creation it reads the "positionID" extra, inflates the
 * layout and then starts GetPositionStudyInfoRequest, whose reply reaches handler and is drawn by
 * showData. initView looks up the views before the request starts, so showData finds them set. The
 * continue button switches the host's pager to its first tab.
 */
package com.dradador.module.studymap.detail;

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
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsTipFragment;
import com.dradador.module.studymap.detail.domain.PositionInfo;
import com.dradador.module.studymap.request.GetPositionStudyInfoRequest;
import com.dradador.module.util.CommonTimeUtil;

import java.util.Date;

/**
 * 
 * @description 岗位详情
 */
public class PositionIntroduceFragment extends AbsTipFragment {
	// 进度
	private TextView progress;
	// 已获得积分
	private TextView gotstudyscore;
	// 总积分
	private TextView totalstudyscore;
	// 继续学习
	private TextView continuestudy;
	// 排行
	private TextView order;
	// 岗位描述
	private TextView description;
	private String positionid;
	/**
	 * This is set only when the continue button is clicked.
	 */
	private PositionDetailActivity activity;

	/**
	 * Holds the last successful reply, and only showData reads it.
	 */
	private PositionInfo positioninfo;
	// 上次学习时间
	private TextView laststudytime;
	// 学习总时间
	private TextView studyHours;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		positionid = getActivity().getIntent().getStringExtra("positionID");
		// Must run before sendRequest so the views exist when the reply is shown.
		initView(inflater, container);
		sendRequest();
		return view;
	}

	// 发送请求

	public void sendRequest() {
		GetPositionStudyInfoRequest mpositionInfoRequest = new GetPositionStudyInfoRequest(
				positionid, handler);
		mpositionInfoRequest.start();

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 10:
				positioninfo = (PositionInfo) msg.obj;
				showData();

				break;

			case -10:
				// 消息提示内容错误
				String strMessage = (String) msg.obj;
				// GetPositionStudyInfoRequest sends -10 with no obj, so strMessage is null and no
				// toast appears. Only text containing that exact phrase is shown.
				if (!TextUtils.isEmpty(strMessage) && strMessage.contains("暂无数据！")) {
					Toast.makeText(App.getContext(), strMessage, Toast.LENGTH_SHORT).show();
				}
				break;
			case -18:
				Toast.makeText(App.getContext(), R.string.error_network,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};

	private void showData() {
		// A reply that arrives after the user left the screen has nothing to fill.
		if (getActivity() == null) {
			return;
		}

		// The text is the label, then StandardStudyHours, then the minute label, joined with no
		// spaces added.
		studyHours.setText(getActivity().getString(R.string.your_total) + positioninfo.StandardStudyHours
								+ getActivity().getString(R.string.common_munite));
		// 进度
		progress.setText(MathsUtils
				.subZeroAndDot(positioninfo.TotalCompletePercent) + "%");
		// 已获得积分
		gotstudyscore.setText(MathsUtils
				.subZeroAndDot(positioninfo.TotalObtainedScore));
		// 总积分
		totalstudyscore.setText(MathsUtils
				.subZeroAndDot(positioninfo.TotalStandardScore));

		// 将毫秒转换成日期格式
		try {
			// Any exception while building this text is only printed, and the last-study-time view
			// keeps whatever it showed before.
			Date d = new Date(positioninfo.LastStudyTime);
			laststudytime.setText(getString(R.string.last_studytime) + CommonTimeUtil.getTimeForNewsFeed(d.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.positionintroduce, container, false);
		// 学习总时间
		studyHours = (TextView) view.findViewById(R.id.studyHours);
		// This id comes from com.zalterix.sdk.course.R, not the app's R.
		progress = (TextView) view.findViewById(com.zalterix.sdk.course.R.id.progress);
		// 已获得积分
		gotstudyscore = (TextView) view.findViewById(R.id.gotstudyscore);
		// 总积分
		totalstudyscore = (TextView) view.findViewById(R.id.totalstudyscore);
		// 继续学习
		continuestudy = (TextView) view.findViewById(R.id.continuestudy);

		// 岗位排名
		order = (TextView) view.findViewById(R.id.order);
		// 岗位描述
		description = (TextView) view.findViewById(R.id.description);
		// 上次学习时间
		laststudytime = (TextView) view.findViewById(R.id.laststudytime);

		continuestudy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Assumes the host is PositionDetailActivity; any other host makes this cast throw
				// ClassCastException.
				activity = (PositionDetailActivity) getActivity();
				// 跳转到“课程进度”
				activity.getSwipeViewPager().setCurrentItem(0);
			}
		});

	}

}
