/*
 * Binds ExcellentCourse items into excellent_item rows for HighStarFragment and HotCourseFragment.
 * It follows AllCourseAdapter's recycling and binding pattern, but it has no featured badge. It
 * also trims whole-number prices and points and strips characters from the image URL before
 * loading it.
 */
package com.dradador.module.excellent.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.common.KnowledgeConstants;
import com.dradador.module.excellent.bean.ExcellentCourse;

public class ExcellentAdapter extends AbsAdapter<ExcellentCourse> {
	
	public ExcellentAdapter(Context context, Handler handler) {
		super(context, handler);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position indexes mList directly, while the fragments' click handlers look the course up
		// in their own list by item id.
		ExcellentCourse item=mList.get(position);
		if (convertView==null) {
			convertView = mInflater.inflate(R.layout.excellent_item,null);
		}
		
		ImageView item_img = (ImageView) ViewHolder.get(convertView, R.id.item_img);
		TextView course_name_txt = (TextView) ViewHolder.get(convertView,R.id.excellent_name_txt);
		TextView studycount = (TextView) ViewHolder.get(convertView, R.id.excellent_studycount);
		TextView tv_filetype = (TextView) ViewHolder.get(convertView, R.id.filetype);
		TextView readcount = (TextView) ViewHolder.get(convertView, R.id.excellent_readcount);
		TextView commentcount = (TextView) ViewHolder.get(convertView, R.id.excellent_commentcount);
		TextView isFree=(TextView) ViewHolder.get(convertView, R.id.excellent_isfree);
		TextView points=(TextView) ViewHolder.get(convertView, R.id.excellent_points);
		RatingBar comment_rating = (RatingBar) ViewHolder.get(convertView, R.id.excellent_comment_rating);
		LinearLayout unsuportlayout = (LinearLayout) ViewHolder.get(convertView, R.id.excellent_unsuportlayout);

		//是否免费,积分,金币
		switch (item.IsFree) {
		case 0:
			isFree.setVisibility(View.VISIBLE);
			points.setVisibility(View.GONE);
			isFree.setText(mContext.getString(R.string.free));
			break;
		case 1:
			{
				isFree.setVisibility(View.GONE);
				points.setVisibility(View.VISIBLE);
				// The amount's text form is split at its first dot: for 12.0 the part after the
				// dot is 0, so 12元 is shown; for 12.5 the full value gives 12.5元. This expects the
				// text to contain a dot, as a floating value's does.
				String ss=item.NeedCoinorPoints + "";
				String substring=ss.substring(ss.indexOf(".")+1,ss.length());
				if(substring.equals("0")){
					points.setText(String.format("%1$s元",ss.substring(0,ss.indexOf("."))));
				}else{
					points.setText(String.format("%1$s元", item.NeedCoinorPoints));
				}
			}
			break;
		case 2:
			{
				isFree.setVisibility(View.GONE);
				points.setVisibility(View.VISIBLE);
				// Points keep only the part before the dot, so 30.0 becomes 30 followed by the
				// scores string and any fraction is dropped.
				String s=item.NeedCoinorPoints +"";
				points.setText(String.format("%1$s"+mContext.getString(R.string.scores), s.substring(0, s.indexOf("."))));
			}
			break;
		default:
			isFree.setVisibility(View.VISIBLE);
			isFree.setText("未知");
			points.setVisibility(View.GONE);
			break;
		}

		if(unsurportTypeOrNot(item.FileType,item.IsSupportH5)){
			unsuportlayout.setVisibility(View.VISIBLE);
		}else{
			unsuportlayout.setVisibility(View.GONE);
		}
		String knowledgeType=KnowledgeConstants.getFileTypeName(item.FileType);
		tv_filetype.setText(knowledgeType);
		// Placeholder first, so a recycled row shows the default image until the asynchronous load
		// finishes.
		item_img.setImageResource(com.dradador.R.drawable.ic_item_default);
		// String.replace removes every capital T from the URL, not just the first, before the
		// image is requested.
		mLoader.displayImage(item.ImageUrl.replace("T", ""), item_img, mOptions);
		course_name_txt.setText(item.Title);
		studycount.setText(item.StudyPersonCount +mContext.getString(R.string.person_studied));
		readcount.setText(item.ReadCount + mContext.getString(R.string.person_view));
		commentcount.setText(item.CommentCount+ mContext.getString(R.string.person_comment));
		comment_rating.setRating(item.AverageCommentScore);
		return convertView;
	}

}
