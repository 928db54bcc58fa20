package com.dradador.module.askbar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradador.elearning.zte.R;
import com.dradador.module.askbar.bean.QuestionAttachBean;

import java.util.List;

/**
 * The picture strip of the question and answer forms. An entry with an empty url is an upload
 * still running and shows a spinner; an entry with isShow shows a delete mark that removes it.
 */
public class QuestionAtttachsAdapter extends BaseAdapter {

	public interface ItemDeltListener {
		void isLastItem(boolean isLast);
	}

	private List<QuestionAttachBean> list;
	private LayoutInflater inflater;
	private ItemDeltListener listener;
	private int mPosition = -1;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(com.dradador.R.drawable.ic_item_default)
			.showImageOnFail(com.dradador.R.drawable.ic_item_default).build();

	public QuestionAtttachsAdapter(List<QuestionAttachBean> list, Context context, ItemDeltListener listener) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	/**
	 * Marks the tapped entry; the delete mark of every other entry is hidden, so only one shows.
	 */
	public void setmPosition(int position) {
		mPosition = position;
		for (int i = 0; i < list.size(); i++) {
			if (i != mPosition) {
				list.get(i).isShow = false;
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.askbar_attach_item, parent, false);
		}
		QuestionAttachBean bean = list.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.attach_img);
		ProgressBar loading = (ProgressBar) convertView.findViewById(R.id.attach_loading);
		View del = convertView.findViewById(R.id.attach_del);
		boolean uploading = TextUtils.isEmpty(bean.url);
		loading.setVisibility(uploading ? View.VISIBLE : View.GONE);
		if (uploading) {
			img.setImageResource(com.dradador.R.drawable.ic_item_default);
		} else {
			ImageLoader.getInstance().displayImage(bean.url, img, options);
		}
		del.setVisibility(bean.isShow && !uploading ? View.VISIBLE : View.GONE);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.remove(position);
				mPosition = -1;
				notifyDataSetChanged();
				if (list.isEmpty()) {
					listener.isLastItem(true);
				}
			}
		});
		return convertView;
	}
}
