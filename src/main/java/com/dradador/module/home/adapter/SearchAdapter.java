/*
 * Binds each SearchBean in mList to a row of the excellent_item layout. Each call reuses or
 * inflates a row and finds its child views through ViewHolder.get. It then fills in the price
 * label, the unsupported-type overlay, the file-type name, the thumbnail, the counts and the
 * rating. A tap on the thumbnail passes the item's fields to mHelper.playKnowledge.
 */
package com.dradador.module.home.adapter;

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
import com.dradador.module.home.domain.SearchBean;

public class SearchAdapter extends AbsAdapter<SearchBean> {

	public SearchAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SearchBean item = mList.get(position);
		if (convertView == null) {
			// Rows are recycled, so every view below must be set on each call, or it would keep
			// the previous item's state.
			convertView = mInflater.inflate(R.layout.excellent_item, null);
		}
		ImageView item_img = ViewHolder.get(convertView, R.id.item_img);
		TextView course_name_txt = ViewHolder.get(convertView, R.id.excellent_name_txt);
		TextView studycount = ViewHolder.get(convertView, R.id.excellent_studycount);
		TextView tv_filetype = ViewHolder.get(convertView, R.id.filetype);
		TextView readcount = ViewHolder.get(convertView, R.id.excellent_readcount);
		TextView commentcount = ViewHolder.get(convertView, R.id.excellent_commentcount);
		TextView isFree = ViewHolder.get(convertView, R.id.excellent_isfree);
		TextView points = ViewHolder.get(convertView, R.id.excellent_points);
		RatingBar comment_rating = (RatingBar) ViewHolder.get(convertView, R.id.excellent_comment_rating);
		LinearLayout unsuportlayout = (LinearLayout)ViewHolder.get(convertView,R.id.excellent_unsuportlayout);
		// Every case sets the visibility of both isFree and points, because a recycled row may
		// still show the other label from its last item.
		switch (item.IsFree) { 
		case 0:// free
			isFree.setVisibility(View.VISIBLE);
			points.setVisibility(View.GONE);
			isFree.setText(mContext.getString(R.string.free));
			break;
		case 1:// Count coin
			isFree.setVisibility(View.GONE);
			points.setVisibility(View.VISIBLE);
			// NeedCoinorPoints is a double, so %1$s prints its decimal form: 5 becomes "5.0元".
			points.setText(String.format("%1$s元", item.NeedCoinorPoints));
			break;
		case 2:// Count scores
			isFree.setVisibility(View.GONE);
			points.setVisibility(View.VISIBLE);
			// The localized scores word is joined onto the pattern, so 20 becomes "20.0" followed
			// by that word.
			points.setText(String.format("%1$s" + mContext.getString(R.string.scores), item.NeedCoinorPoints));
			break;
		
		// Any IsFree value other than 0, 1 or 2 shows the Unknown text in place of a price.
		default:
			isFree.setVisibility(View.VISIBLE);
			isFree.setText(mContext.getString(R.string.Unknown));
			points.setVisibility(View.GONE);
			break;
		}
		// The overlay appears only when unsurportTypeOrNot returns true for this item's FileType
		// and IsSupportH5. Otherwise it is hidden again.
		if(unsurportTypeOrNot(item.FileType,item.IsSupportH5)){
			unsuportlayout.setVisibility(View.VISIBLE);
		}else{
			unsuportlayout.setVisibility(View.GONE);
		}
		String knowledgeType = KnowledgeConstants.getFileTypeName(item.FileType);
		tv_filetype.setText(knowledgeType);
		// The default drawable is set before the asynchronous load starts, so a recycled row never
		// shows the old item's picture while the new one loads.
		item_img.setImageResource(com.dradador.R.drawable.ic_item_default);
		mLoader.displayImage(item.ImageUrl, item_img, mOptions);
		// A new listener is made on each bind and captures the final item. A tap therefore always
		// plays the item now shown in the row.
		item_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int sourcetype = 0;
				// knowledge type 6 with file type 12 is played with source type 3
				 if (item.KnowledgeType==6 && item.FileType==12) {
					sourcetype = 3;
				}
				 mHelper.playKnowledge(mContext, item.ID, item.KnowledgeType, item.FileType, item.KnowledgeFileUrl, item.Title,
							item.ImageUrl, item.HttpServerFilePath, item.CreateDate, item.CreateUserName,item.ViewUrl,sourcetype,item.IsSupportH5);
			}
		});
		course_name_txt.setText(item.Title);
		studycount.setText(item.StudyPersonCount + mContext.getString(R.string.person_studied));
		readcount.setText(item.ReadCount + mContext.getString(R.string.person_view));
		commentcount.setText(item.CommentCount + mContext.getString(R.string.person_comment));
		// AverageCommentScore is an int that widens to float, so the bar never receives a
		// fractional rating.
		comment_rating.setRating(item.AverageCommentScore);
		return convertView;
	}

}
