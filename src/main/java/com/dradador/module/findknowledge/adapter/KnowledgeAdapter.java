/*
 * Binds each Knowledge in the inherited mList to a row view, which covers the price badge, the
 * unsupported-type banner, the file type name, the cover image, the download marker and the study,
 * read and comment counters. getView reuses convertView when one is passed and finds child views
 * through ViewHolder.get. Because rows are recycled, each branch sets the visibility of both views
 * it touches, so a reused row never keeps the previous item's state. Image loading goes through
 * mLoader and mOptions, which come from AbsAdapter.
 */
package com.dradador.module.findknowledge.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.common.KnowledgeConstants;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.findknowledge.domain.Knowledge;

/**
 * 知识列表适配器
 * 
 */
public class KnowledgeAdapter extends AbsAdapter<Knowledge> {

	/**
	 * The context and handler go straight to AbsAdapter, which supplies the inflater, context and
	 * image loader used in getView.
	 */
	public KnowledgeAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Knowledge item = mList.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.findknowledge_hotitemlayout, null);
		}

		ImageView item_img = ViewHolder.get(convertView, R.id.item_img);
		TextView course_name_txt = ViewHolder.get(convertView,
				R.id.course_name_txt);
		TextView studycount = ViewHolder.get(convertView, R.id.studycount);
		TextView tv_filetype = ViewHolder.get(convertView,
				R.id.filetype);
		TextView readcount = ViewHolder.get(convertView, R.id.readcount);
		TextView commentcount = ViewHolder.get(convertView, R.id.commentcount);
		TextView isFree = ViewHolder.get(convertView, R.id.isfree);
		TextView points = ViewHolder.get(convertView, R.id.points);
		TextView filesize = ViewHolder.get(convertView, R.id.filesize);
		try {
			// FileSize is multiplied by 1024 before formatting, so "2048" becomes 2097152 bytes; a
			// null or non-numeric value throws here and the unknown-size text is shown instead.
			long size = Long.parseLong(item.FileSize) * 1024;
			filesize.setText(App.getFileModule().formetFileSize(size));
		} catch (Exception e) {
			filesize.setText(mContext.getString(R.string.unknow_size));
		} 
		RatingBar comment_rating = ViewHolder.get(convertView,
				R.id.comment_rating);
		LinearLayout unsuportlayout = ViewHolder.get(convertView,
				R.id.unsuportlayout);

		// IsFree selects the badge: 0 shows the free label, 1 shows NeedCoinorPoints with a yuan
		// suffix, 2 shows it with the scores string, and any other value shows the unknown label.
		switch (item.IsFree) {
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
			points.setText(String.format("%1$s"+mContext.getString(R.string.scores),
					item.NeedCoinorPoints));
			break;
		default:
			isFree.setVisibility(View.VISIBLE);
			isFree.setText(mContext.getString(R.string.Unknown));
			points.setVisibility(View.GONE); 
			break;
		}

		// The banner depends on both the file type and the H5 support flag, and is hidden again
		// for supported items so recycled rows stay correct.
		if (unsurportTypeOrNot(item.FileType, item.IsSupportH5)) {
			unsuportlayout.setVisibility(View.VISIBLE);
		} else {
			unsuportlayout.setVisibility(View.GONE);
		}

		String knowledgeType = KnowledgeConstants.getFileTypeName(item.FileType);
		tv_filetype.setText(knowledgeType);
		// The default drawable is set before the asynchronous load, so a recycled row does not
		// show the previous item's picture while the new one arrives.
		item_img
				.setImageResource(com.dradador.R.drawable.ic_item_default);
		mLoader.displayImage(item.ImageUrl.replace("T",""), item_img, mOptions);

		ImageView downloadtip = ViewHolder.get(convertView, R.id.item_img_tip);
		// The download module is looked up by item ID, and the marker appears only when an entry
		// exists and its status equals 13.
		DownloadItem ditem = App.getDownloadModule().getItem(item.ID);
		if (ditem != null && ditem.status == 13) {
			downloadtip.setVisibility(View.VISIBLE);
		} else {
			downloadtip.setVisibility(View.GONE);
		}

		course_name_txt.setText(item.Title);
		// Each count is concatenated with a localized suffix string, for example 12 followed by
		// the studied-by text.
		studycount.setText(item.StudyPersonCount + mContext.getString(R.string.person_studied));
		readcount.setText(item.ReadCount + mContext.getString(R.string.person_view));
		commentcount.setText(item.CommentCount + mContext.getString(R.string.person_comment));
		comment_rating.setRating(item.AverageCommentScore);
		return convertView;
	}
}
