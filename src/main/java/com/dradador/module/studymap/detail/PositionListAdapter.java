/*
 * Binds PositionKnowledge rows. Each row shows a file-type icon, a one-based number, the title, a
 * score pair and a progress wheel. Its detail area either opens KnowledgeInfoActivity or, for
 * unsupported knowledge types, shows a toast.
 */
package com.dradador.module.studymap.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.common.KnowledgeConstants;
import com.dradador.module.common.knowledgedetail.KnowledgeInfoActivity;
import com.dradador.module.studymap.detail.domain.PositionKnowledge;

/**
 * 
 * @description 课程适配器
 */
public class PositionListAdapter extends AbsAdapter<PositionKnowledge> {

	public PositionListAdapter(Context context, Handler handler) {
		super(context, handler);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PositionKnowledge item = mList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.position_knowledgeitem,
					null);
		}
		// Further down, position + 1 is added before the empty string is joined, so position 0
		// shows "1". The wheel gets StudySchedule times 3.6, so 25 becomes 90 and 100 becomes 360.
		TextView index = ViewHolder.get(convertView, R.id.index);
		TextView name = ViewHolder.get(convertView, R.id.name);
		TextView score = ViewHolder.get(convertView, R.id.score);
		// Like image below, this id comes from another module's R class.
		ProgressWheel progress = ViewHolder.get(convertView, com.zalterix.sdk.course.R.id.progress);
		ImageView image = ViewHolder.get(convertView, com.dradador.R.id.image);

		LinearLayout detail = ViewHolder.get(convertView, R.id.detail);
		// A new listener replaces the old one on every bind and captures the final item, so a
		// recycled row opens the item it currently shows.
		detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Knowledge types 4, 5 and 7 are refused with a long toast, and every other type
				// opens the info screen.
				if (item.KnowledgeType != 4 && item.KnowledgeType != 5 && item.KnowledgeType != 7) {
					Intent intent = new Intent(mContext, KnowledgeInfoActivity.class);
					intent.putExtra("name", item.Title);
					intent.putExtra("id", item.ID);
					intent.putExtra("viewUrl", item.ViewUrl);
					intent.putExtra("KnowledgeType", item.KnowledgeType);
					intent.putExtra("FileType", item.FileType);
					// This is the same rule as the list fragment's play path: only type 6 with
					// file type 12 gets source type 3.
					if (item.KnowledgeType == 6 && item.FileType == 12) {
						intent.putExtra("SourceType", 3);
					} else {
						intent.putExtra("SourceType", 0);
					}
					mContext.startActivity(intent);
				}
				else {
					Toast.makeText(App.getInstance(), R.string.unsuportTypeToastContent, Toast.LENGTH_LONG).show();
				}
			}

		});

		// 课程类型
		image.setBackgroundResource(KnowledgeConstants.getFileTypeImageRes(item.FileType));
		// 序号
		index.setText(position + 1 + "");
		// 课程名
		name.setText(item.Title);
		// 积分
		score.setText(mContext.getString(R.string.your_scores) + ":"
				+ MathsUtils.subZeroAndDot(item.AlreadyStudyScore) + "/"
				+ MathsUtils.subZeroAndDot(item.StudyScore));
		// 完成度
		progress.setProgress(item.StudySchedule * 3.6F, "100%");

		return convertView;

	}
}
