/*
 * Fills one row per question from mList and loads images through mLoader with mOptions. The
 * thumbnail row uses five fixed image slots. getView fills the text first and then hands the
 * picture URLs to bindThumbs.
 */
package com.dradador.module.askbar.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.askbar.bean.LeastAsk;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the newest and popular lists: asker, date, question, read and answer counts, and up to
 * five picture thumbnails that open the preview.
 */
public class LeastAskAdapter extends AbsAdapter<LeastAsk> {

	/**
	 * There are five slots, so no row shows more than five thumbnails.
	 */
	static final int[] IMG_IDS = {
			R.id.ask_img1, R.id.ask_img2, R.id.ask_img3, R.id.ask_img4, R.id.ask_img5
	};

	public LeastAskAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.askbar_question_item, parent, false);
		}
		LeastAsk ask = mList.get(position);
		ImageView userImg = ViewHolder.get(convertView, R.id.ask_user_img);
		TextView userName = ViewHolder.get(convertView, R.id.ask_user_name);
		TextView date = ViewHolder.get(convertView, R.id.ask_date);
		TextView title = ViewHolder.get(convertView, R.id.ask_title);
		TextView info = ViewHolder.get(convertView, R.id.ask_info);
		mLoader.displayImage(ask.getAskUserPhotourl(), userImg, mOptions);
		userName.setText(ask.getCreateUserName());
		date.setText(ask.getCreateDate());
		title.setText(ask.getTitle());
		// The string resource takes two arguments, the read count and then the reply count.
		info.setText(mContext.getString(R.string.askbar_read_reply, ask.getReadCount(), ask.getReplyCount()));
		bindThumbs(convertView, ask.getAttachmentsView());
		return convertView;
	}

	/**
	 * Fills the thumbnail row; tapping a thumbnail opens the preview at that picture.
	 */
	private void bindThumbs(View row, List<String> urls) {
		View imgs = ViewHolder.get(row, R.id.ask_imgs);
		// A null or empty list hides the whole thumbnail strip.
		if (urls == null || urls.isEmpty()) {
			imgs.setVisibility(View.GONE);
			return;
		}
		imgs.setVisibility(View.VISIBLE);
		List<Integer> ids = new ArrayList<Integer>();
		// For example, with 3 URLs, slots 0 to 2 are shown and hold those pictures, slots 3 and 4
		// are hidden, and ids gets the first three slot ids. With more than five URLs, the extra
		// ones get no slot.
		for (int i = 0; i < IMG_IDS.length; i++) {
			ImageView img = ViewHolder.get(row, IMG_IDS[i]);
			if (i < urls.size()) {
				img.setVisibility(View.VISIBLE);
				mLoader.displayImage(urls.get(i), img, mOptions);
				ids.add(IMG_IDS[i]);
			} else {
				img.setVisibility(View.GONE);
			}
		}
		// One listener, given the shown slot ids and the full URL list, serves every shown
		// thumbnail.
		ImgOnClickListener listener = new ImgOnClickListener(ids, urls);
		for (int i = 0; i < IMG_IDS.length; i++) {
			// Hidden slots lose their listener, so a recycled row does not keep the previous
			// question's pictures clickable.
			ViewHolder.get(row, IMG_IDS[i]).setOnClickListener(i < urls.size() ? listener : null);
		}
	}
}
