/*
 * Binds CommentInfo rows into the comment_list_item layout. Every reply goes into the nested list,
 * the score appears unscaled on the rating bar, and the time is reformatted by
 * CommonTimeUtil.DATE_TO_DAY. Unlike CommentsAdapter, it looks up the row views into locals on
 * each call, and its more-replies link opens MoreReplyCommentUI with no extras.
 */
package com.dradador.module.common.knowledgedetail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradador.android.widget.CircleImageView;
import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.common.MoreReplyCommentUI;
import com.dradador.module.common.publishcomment.domain.CommentInfo;
import com.dradador.module.util.CommonTimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewCommentsAdapter extends AbsAdapter<CommentInfo> {
	/**
	 * Kept for creating the reply adapter and the Intent.
	 */
	private Context context;
	public NewCommentsAdapter(Context context, Handler handler) {
		super(context, handler);
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentInfo info = mList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_list_item, null);
		}

		CircleImageView videoImage = (CircleImageView) ViewHolder.get(convertView,
				R.id.comment_head_img);
		TextView userName = (TextView) ViewHolder.get(convertView, R.id.comment_name);
		TextView commentContent = (TextView) ViewHolder.get(convertView,R.id.comment_content);
		TextView commentTime = (TextView) ViewHolder.get(convertView,R.id.comment_content_time);
		RatingBar rating = (RatingBar) ViewHolder.get(convertView,R.id.comment_ratingBar);
		LinearLayout layout = (LinearLayout) ViewHolder.get(convertView, R.id.ll_relpy);
		ListView listView = (ListView) ViewHolder.get(convertView,
				R.id.reply_listview);
		TextView tvMore = (TextView) ViewHolder.get(convertView,
				R.id.tv_morereply);
		Log.i("zte111111",info.replyinfos.toString());
		if(!info.replyinfos.isEmpty()){
			layout.setVisibility(View.VISIBLE);

			// All replies go into the nested list: no three-reply cap, and the more link's
			// visibility is never changed here.
			ReplyAdapter adapter = new ReplyAdapter(context,info.replyinfos);
			listView.setAdapter(adapter);

		}else {
			// 复用的行不能保留上一条评论的回复
			layout.setVisibility(View.GONE);
		}
		
		// Rebuilt on each bind; an empty or failing photo URL falls back to the default head
		// image.
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(com.dradador.R.drawable.ic_head_default)
				.showImageOnFail(com.dradador.R.drawable.ic_head_default).build();

		if (videoImage != null) {
			ImageLoader.getInstance().displayImage(info.UserPhotoUrl, videoImage, mOptions);
		}
		if (userName != null) {
			userName.setText(info.UserCName);
		}
		if (commentContent != null) {
			commentContent.setText(info.Content);
		}
		if (rating != null) {
			// The score is passed through unchanged, and the bar stays visible at 0.
			rating.setRating(info.CommentScore);
		}
		if (commentTime != null&&!TextUtils.isEmpty(info.CommentTime)) {
			try {
			   // new Date(String) uses the deprecated Date.parse rules and throws
			   // IllegalArgumentException on text it cannot read, in which case the raw time
			   // string is shown.
			   Date d = new Date(info.CommentTime);  
		        
			commentTime.setText(CommonTimeUtil.DATE_TO_DAY.format(d));
			} catch (IllegalArgumentException e) {
				commentTime.setText(info.CommentTime);
			}
		}
		tvMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No extras are added, so the screen gets no comment position or ID from this row.
				Intent intent = new Intent(context,MoreReplyCommentUI.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	
	/**
	 * Parses yyyy-MM-dd HH:mm:ss and returns month.day hours:minutes; text that fails to parse
	 * returns the placeholder 01.01 00:00.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatTime(String time) {

		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = "01.01 00:00";
		try {
			str = df.format(sim.parse(time));
			str = str.replace("-", ".");
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return str;
	}

	
}
