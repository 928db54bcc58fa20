/*
 * Binds Course items into excellent_item rows. Each getView call reuses the recycled row when one
 * is given and fetches its child views through ViewHolder.get. It then rewrites every field from
 * the item: the featured badge, the free or price label, the unsupported-format banner, the file
 * type name, the cover image, and the study, view and comment counts with the rating.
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
import com.dradador.module.excellent.bean.Course;

/**
 * 所有课程适配器
 * 
 * 
 */
public class AllCourseAdapter extends AbsAdapter<Course> {

	

	

	public AllCourseAdapter(Context context, Handler handler) {
		super(context, handler);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Course item = mList.get(position);

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.excellent_item, null);
		}

		ImageView item_img = (ImageView) ViewHolder.get(convertView,
				R.id.item_img);

		ImageView excellentIcon = (ImageView) ViewHolder.get(convertView,
				R.id.item_excellent);
		TextView course_name_txt = (TextView) ViewHolder.get(convertView,
				R.id.excellent_name_txt);
		TextView studycount = (TextView) ViewHolder.get(convertView, R.id.excellent_studycount);
		TextView tv_filetype = (TextView) ViewHolder.get(convertView, R.id.filetype);
		TextView readcount = (TextView) ViewHolder.get(convertView, R.id.excellent_readcount);
		TextView commentcount = (TextView) ViewHolder.get(convertView, R.id.excellent_commentcount);
		TextView isFree=(TextView) ViewHolder.get(convertView, R.id.excellent_isfree);
		TextView points=(TextView) ViewHolder.get(convertView, R.id.excellent_points);
		RatingBar comment_rating = (RatingBar) ViewHolder.get(convertView, R.id.excellent_comment_rating);
		LinearLayout unsuportlayout = (LinearLayout) ViewHolder.get(convertView, R.id.excellent_unsuportlayout);

		// A recycled row still carries the previous item's values, so each branch below sets
		// visibility explicitly rather than relying on layout defaults.
		if (item.IsFamous) {
			excellentIcon.setVisibility(View.VISIBLE);
		} else {
			excellentIcon.setVisibility(View.GONE);
		}
		//是否免费,积分,金币
		switch (item.IsFree) {
		// IsFree 0 shows the free label, 1 a price in yuan, 2 a points amount, and any other value
		// the literal text 未知; every case sets the visibility of both views. The amount is
		// formatted as is, so a value whose string form is 12.0 shows 12.0元.
		case 0:
			isFree.setVisibility(View.VISIBLE);
			points.setVisibility(View.GONE);
			isFree.setText(mContext.getString(R.string.free));
			break;
		case 1:
			isFree.setVisibility(View.GONE);
			points.setVisibility(View.VISIBLE);
			points.setText(String.format("%1$s元", item.NeedCoinorPoints));
			break;
		case 2:
			isFree.setVisibility(View.GONE);
			points.setVisibility(View.VISIBLE);
			points.setText(String.format("%1$s"+mContext.getString(R.string.scores), item.NeedCoinorPoints));
			break;
		default:
			isFree.setVisibility(View.VISIBLE);
			isFree.setText("未知");
			points.setVisibility(View.GONE);
			break;
		}
		// unsurportTypeOrNot is inherited from AbsAdapter and decides from the file type and the
		// H5 support flag whether the unsupported banner is shown.
		if(unsurportTypeOrNot(item.FileType,item.IsSupportH5)){
			unsuportlayout.setVisibility(View.VISIBLE);
		}else{
			unsuportlayout.setVisibility(View.GONE);
		}
		String knowledgeType=KnowledgeConstants.getFileTypeName(item.FileType);
		tv_filetype.setText(knowledgeType);
		// The placeholder is set before the asynchronous load so a recycled row does not keep
		// showing the previous item's cover until the new image arrives.
		item_img.setImageResource(com.dradador.R.drawable.ic_item_default);
		mLoader.displayImage(item.ImageUrl, item_img, mOptions);
		course_name_txt.setText(item.Title);
		// Each count is shown as the number followed by a localized suffix string.
		studycount.setText(item.StudyPersonCount +mContext.getString(R.string.person_studied));
		readcount.setText(item.ReadCount+ mContext.getString(R.string.person_view));
		commentcount.setText(item.CommentCount+ mContext.getString(R.string.person_comment));
		comment_rating.setRating(item.AverageCommentScore);
		return convertView;
	}
}
