/*
 * Feeds an expandable list in which each group is a plan stage and each child is a knowledge item
 * inside that stage. Group rows show a one-based stage label and the group name. Child rows show a
 * file-type icon, a one-based index, the name, earned over standard score, study hours and a
 * progress wheel whose angle is StudySchedule times 3.6, so 50 becomes 180 degrees. Child views
 * are looked up once and cached in a MyViewHolder stored as the row tag. Every count and lookup
 * reads mList.
 */
package com.dradador.module.studyplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.android.widget.ProgressWheel;
import com.dradador.common.util.MathsUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.common.KnowledgeConstants;
import com.dradador.module.studyplan.domain.KnowledgeGroup;
import com.dradador.module.studyplan.domain.KnowledgeInsidePlan;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务包的知识点列表
 */
public class PlanKnowledegeAdapter extends BaseExpandableListAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Starts empty, so every count is 0 before setList is called. setList then stores the caller's
	 * list itself rather than a copy.
	 */
	private List<KnowledgeGroup> mList = new ArrayList<KnowledgeGroup>();

	public PlanKnowledegeAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setList(List<KnowledgeGroup> list) {
		this.mList = list;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		KnowledgeGroup gitem = mList.get(groupPosition);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.taskknowledgegroup, null);
		}
		TextView groupindex = (TextView) ViewHolder.get(convertView, R.id.groupindex);
		TextView groupname = (TextView) ViewHolder.get(convertView, R.id.groupname);
		// Stage labels are one-based, so group position 0 shows 阶段1:.
		groupindex.setText("阶段" + (groupPosition + 1) + ":");
		groupname.setText(gitem.getGroupInfo().Name);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		KnowledgeInsidePlan item = mList.get(groupPosition).sublists.get(childPosition);
		MyViewHolder holder = null;
		// Only fresh rows are inflated and given a holder; recycled rows reuse the holder from
		// their tag. Because of this, every field below must be set on each call, or a row keeps
		// values from the item it last showed.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.task_knowledgeitem, null);
			holder = new MyViewHolder();
			holder.index = (TextView) convertView.findViewById(R.id.index);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.studyhour = (TextView) convertView.findViewById(R.id.studyhour);
			holder.progress = (ProgressWheel) convertView.findViewById(com.zalterix.sdk.course.R.id.progress);
			holder.image = (ImageView) convertView.findViewById(com.dradador.R.id.image);
			holder.canstudy = (TextView) convertView.findViewById(R.id.txt_canexam);
			holder.detail = (LinearLayout) convertView.findViewById(R.id.detail);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}

		// 在线考试，考生是否可以参加考试
		holder.canstudy.setText(R.string.exam_nopass);
		// The label shows only for type 0, or for type 7 when IsUsePhone is false. Other rows use
		// INVISIBLE, so the label's layout space stays reserved.
		if (item.KnowledgeType == 0 || (item.KnowledgeType == 7 && !item.IsUsePhone)) {
			// 测验，未通过考试
			holder.canstudy.setVisibility(View.VISIBLE);
		} else {
			holder.canstudy.setVisibility(View.INVISIBLE);
		}

		holder.image.setBackgroundResource(KnowledgeConstants.getFileTypeImageRes(item.FileType));
		holder.index.setText("" + (childPosition + 1));
		holder.name.setText(item.Name);
		// Both scores go through MathsUtils.subZeroAndDot and are then joined as earned/standard
		// after the your_scores label.
		holder.score.setText(mContext.getString(R.string.your_scores)
				+ MathsUtils.subZeroAndDot(item.ActualObtainedScore) + "/"
				+ MathsUtils.subZeroAndDot(item.StandardStudyScore));
		holder.studyhour.setText(mContext.getString(R.string.learn_hour) + item.StudyHours
				+ mContext.getString(R.string.common_munite));
		// 学习进度0-100换算为角度
		holder.progress.setProgress(item.StudySchedule * (360F / 100F), "100%");
		return convertView;
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).sublists.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).sublists.get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds returns false, so an id names a position rather
	 * than a particular item.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids are unique only within one group; the first child of every group has id 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds a child row's views so that getChildView looks them up only once per inflated row.
	 */
	class MyViewHolder {
		// 图片
		ImageView image;
		// 继续考试
		TextView canstudy;
		// 详细信息
		LinearLayout detail;
		// 序号
		TextView index;
		// 知识点名称
		TextView name;
		// 积分
		TextView score;
		// 学习时间
		TextView studyhour;
		// 进度条
		ProgressWheel progress;
	}
}
