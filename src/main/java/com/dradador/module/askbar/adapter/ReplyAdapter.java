package com.dradador.module.askbar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.askbar.BestAnswerActivity;
import com.dradador.module.askbar.bean.AskDetailBean;
import com.dradador.module.askbar.bean.Reply;
import com.dradador.module.askbar.detail.AskDetailActivity;
import com.dradador.module.askbar.detail.AskDetailHelper;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers to the question held in AskDetailHelper. The asker of a still open question gets a
 * "best answer" action on the answers of others; the chosen answer shows a badge.
 */
public class ReplyAdapter extends AbsAdapter<Reply> {

	public ReplyAdapter(Context context) {
		super(context, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.askbar_reply_item, parent, false);
		}
		final Reply reply = mList.get(position);
		ImageView userImg = ViewHolder.get(convertView, R.id.reply_user_img);
		TextView userName = ViewHolder.get(convertView, R.id.reply_user_name);
		TextView date = ViewHolder.get(convertView, R.id.reply_date);
		TextView content = ViewHolder.get(convertView, R.id.reply_content);
		TextView best = ViewHolder.get(convertView, R.id.reply_best);
		TextView setBest = ViewHolder.get(convertView, R.id.reply_setbest);
		mLoader.displayImage(reply.HeadPictureUrl, userImg, mOptions);
		userName.setText(reply.CnName);
		date.setText(reply.CreateDate);
		content.setText(reply.ReplyContent);
		best.setVisibility(reply.IsBest ? View.VISIBLE : View.GONE);

		AskDetailBean detail = AskDetailHelper.getHelper().getDetail();
		String me = App.getAccountModule().getUserID();
		boolean canChoose = "Opened".equals(detail.Status) && me != null && me.equals(detail.CreateUserID)
				&& !me.equals(reply.UserID);
		setBest.setVisibility(canChoose ? View.VISIBLE : View.GONE);
		setBest.setOnClickListener(canChoose ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BestAnswerActivity.class);
				intent.putExtra("ReplyID", reply.ID);
				((Activity) mContext).startActivityForResult(intent, AskDetailActivity.REQUEST_BEST);
			}
		} : null);
		bindThumbs(convertView, reply.AttachmentsView);
		return convertView;
	}

	/**
	 * Fills the thumbnail row; tapping a thumbnail opens the preview at that picture.
	 */
	private void bindThumbs(View row, List<String> urls) {
		View imgs = ViewHolder.get(row, R.id.ask_imgs);
		if (urls == null || urls.isEmpty()) {
			imgs.setVisibility(View.GONE);
			return;
		}
		imgs.setVisibility(View.VISIBLE);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < LeastAskAdapter.IMG_IDS.length; i++) {
			ImageView img = ViewHolder.get(row, LeastAskAdapter.IMG_IDS[i]);
			if (i < urls.size()) {
				img.setVisibility(View.VISIBLE);
				mLoader.displayImage(urls.get(i), img, mOptions);
				ids.add(LeastAskAdapter.IMG_IDS[i]);
			} else {
				img.setVisibility(View.GONE);
			}
		}
		ImgOnClickListener listener = new ImgOnClickListener(ids, urls);
		for (int i = 0; i < LeastAskAdapter.IMG_IDS.length; i++) {
			ViewHolder.get(row, LeastAskAdapter.IMG_IDS[i]).setOnClickListener(i < urls.size() ? listener : null);
		}
	}
}
