/*
 * Binds one study history entry per row: title, file type name, study progress, a relative
 * last-study time and a thumbnail. Tapping the detail area opens KnowledgeInfoActivity, except for
 * knowledge types 4, 5 and 7, which show a toast instead. Tapping the image plays the item through
 * the inherited mHelper. Rows flagged by unsurportTypeOrNot also show an unsupported-format
 * layout.
 */
package com.dradador.module.myknowledgelib.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.common.util.MathsUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.common.KnowledgeConstants;
import com.dradador.module.common.knowledgedetail.KnowledgeInfoActivity;
import com.dradador.module.myknowledgelib.domain.StudyHistory;
import com.dradador.module.util.CommonTimeUtil;

import java.util.Date;

public class StudyHistoryAdapter extends AbsAdapter<StudyHistory>{
	public StudyHistoryAdapter(Context context, Handler handler ) {
		super(context,handler);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StudyHistory item = mList.get(position);
		// Recycled rows are reused as they are, so every view below is reset on each call,
		// listeners included, to keep them tied to the current item.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.studyhistoryitem, null);
		}
		//查看详情
		LinearLayout detail = (LinearLayout) ViewHolder.get(convertView, R.id.detail);
		detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.KnowledgeType != 4 && item.KnowledgeType != 5 && item.KnowledgeType != 7 ) {
					Intent intent = new Intent(mContext, KnowledgeInfoActivity.class);
					intent.putExtra("name", item.KnowledgeTitle);
					intent.putExtra("id", item.KnowledgeID);
					intent.putExtra("viewUrl", item.ViewUrl);
					intent.putExtra("KnowledgeType", item.KnowledgeType);
					intent.putExtra("FileType", item.FileType);
					// Same source-type rule as StudyHistoryListFragment: 3 for KnowledgeType 6
					// with FileType 12, otherwise 0.
					if (item.KnowledgeType == 6
							&& item.FileType == 12) {
						intent.putExtra("SourceType", 3);
					} else {
						intent.putExtra("SourceType", 0);
					}
					mContext.startActivity(intent);
				}else{
					Toast.makeText(App.getInstance(), R.string.unsuportTypeToastContent, Toast.LENGTH_LONG).show();
				}
				
			}
		});
		TextView title = (TextView) ViewHolder.get(convertView, com.zalterix.sdk.ucrop.R.id.title);
		TextView studySchedule = (TextView)ViewHolder.get(convertView,R.id.studySchedule);
		TextView laststudytime = (TextView)ViewHolder.get(convertView,R.id.laststudytime);
		TextView type_filesize = (TextView)ViewHolder.get(convertView,R.id.filetype);
		
		ImageView item_img = (ImageView) ViewHolder.get(convertView,
				R.id.item_img);
		// The default drawable is set before displayImage so a recycled row starts from the
		// default image rather than the previous item's.
		item_img.setImageResource(com.dradador.R.drawable.ic_item_default);
		item_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int sourcetype=0;
				if (item.KnowledgeType == 6
						&& item.FileType == 12) {
					sourcetype=3;
				}
				
				mHelper.playKnowledge( mContext, item.KnowledgeID,
						 item.KnowledgeType, item.FileType,item.KnowledgeFileUrl,
						 item.KnowledgeTitle, item.ImageUrl, item.HttpServerFilePath,
						 item.CreateDate, item.CreateUserName, item.ViewUrl,sourcetype,item.IsSupportH5);				
			}
		});
		String knowledgeType = KnowledgeConstants.getFileTypeName(item.FileType);
		type_filesize.setText(knowledgeType);
		title.setText(item.KnowledgeTitle);
		// The text is the progress label, then StudySchedule as formatted by
		// MathsUtils.subZeroAndDot, then a percent sign.
		studySchedule.setText(mContext.getString(R.string.progress)+MathsUtils.subZeroAndDot(item.StudySchedule) +"%");
		// LastStudyTime goes through a Date only to get milliseconds for
		// CommonTimeUtil.getTimeForNewsFeed.
		Date d=new Date(item.LastStudyTime);
		laststudytime.setText(CommonTimeUtil.getTimeForNewsFeed(d.getTime()));
		mLoader.displayImage(item.ImageUrl, item_img,mOptions);
		//如果不是以上所列格式
		LinearLayout unsuportlayout=(LinearLayout) ViewHolder.get(convertView, R.id.unsuportlayout);
		// Visibility is set in both branches because a reused row may still show the layout from
		// an earlier item.
		if(unsurportTypeOrNot(item.FileType,item.IsSupportH5)){
			unsuportlayout.setVisibility(View.VISIBLE);
		}else{
			unsuportlayout.setVisibility(View.GONE);
		}
		return convertView;
	}


}
