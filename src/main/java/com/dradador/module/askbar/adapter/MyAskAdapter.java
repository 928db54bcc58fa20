package com.dradador.module.askbar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.askbar.bean.MyAskBean;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;

/**
 * Rows of the my-questions, search and catalog lists: asker, date, question, status, reward and
 * answer count.
 */
public class MyAskAdapter extends AbsAdapter<MyAskBean> {

	public MyAskAdapter(Context context) {
		super(context, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.askbar_question_item, parent, false);
		}
		MyAskBean bean = mList.get(position);
		ImageView userImg = ViewHolder.get(convertView, R.id.ask_user_img);
		TextView userName = ViewHolder.get(convertView, R.id.ask_user_name);
		TextView date = ViewHolder.get(convertView, R.id.ask_date);
		TextView title = ViewHolder.get(convertView, R.id.ask_title);
		TextView info = ViewHolder.get(convertView, R.id.ask_info);
		mLoader.displayImage(bean.AskUserPhotourl, userImg, mOptions);
		userName.setText(bean.CreateUserName);
		date.setText(bean.CreateDate);
		title.setText(bean.Title);
		info.setText(mContext.getString(R.string.askbar_status_info, statusText(mContext, bean.Status),
				bean.Score, bean.ReplyCount));
		ViewHolder.get(convertView, R.id.ask_imgs).setVisibility(View.GONE);
		return convertView;
	}

	/** The shown name of a question status. */
	public static String statusText(Context context, String status) {
		if ("Resolved".equals(status)) {
			return context.getString(R.string.resoved);
		}
		if ("NoSatisfiedAnswer".equals(status)) {
			return context.getString(R.string.askbar_status_nosatisfied);
		}
		return context.getString(R.string.unresoved);
	}
}
