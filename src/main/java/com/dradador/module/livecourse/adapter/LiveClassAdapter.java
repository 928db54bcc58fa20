/*
 * Binds each LiveClassBean from the adapter's list to one row of the live-class layout. Each row
 * gets a title, teacher, start time, duration, a status label and a play button whose visibility
 * and text depend on the bean. The bean's Status string picks the case: Approved, Processing and
 * Finished each get their own label, Finished also reads the playback fields, and any other value
 * leaves the label blank and the button hidden. The cover image is handed to the shared
 * ImageLoader instance.
 */
package com.dradador.module.livecourse.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.livecourse.bean.LiveClassBean;

public class LiveClassAdapter extends AbsAdapter<LiveClassBean> {

	private Context mContext;

	public LiveClassAdapter(Context context, Handler handler) {
		super(context, handler);
		mContext = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, so every field below is set on each call,
			// including empty text, to clear values left by an earlier bean.
			convertView = mInflater.inflate(R.layout.liveclass_layout, null);
		}
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView teachername = ViewHolder.get(convertView, R.id.teachername);
		TextView status = ViewHolder.get(convertView, R.id.status);
		TextView starttime = ViewHolder.get(convertView, R.id.starttime);
		TextView endtime = ViewHolder.get(convertView, R.id.endtime);
		TextView playbtn = ViewHolder.get(convertView, R.id.playbtn);
		// The type section of this layout has no use in this list and is hidden on every bind.
		ViewHolder.get(convertView, R.id.type_layout).setVisibility(View.GONE);
		ImageView item_img = ViewHolder.get(convertView, R.id.item_img);
		LiveClassBean bean = mList.get(position);
		if (!TextUtils.isEmpty(bean.MeetingroomName)) 
			title.setText(bean.MeetingroomName);
		else
			title.setText("");
		if (!TextUtils.isEmpty(bean.TeacherName))
			teachername.setText(bean.TeacherName);
		else
			teachername.setText("");
		if (!TextUtils.isEmpty(bean.StartDateTimeCn)) 
			starttime.setText(mContext.getString(R.string.start_time) + ": " + bean.StartDateTimeCn);
		else
			starttime.setText("");
		if (!TextUtils.isEmpty(bean.ContinueDateTimeCn))
			endtime.setText(mContext.getString(R.string.live_duration) + bean.ContinueDateTimeCn);
		else
			endtime.setText("");
		// Reset first, so a status outside the three handled values shows nothing instead of a
		// previous row's label or button.
		status.setText("");
		playbtn.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(bean.Status) && bean.Status.equals("Approved")) {
			status.setText(mContext.getString(R.string.unstart));
			playbtn.setVisibility(View.GONE);
		}
		// Processing shows the button with the enter_live text.
		if (!TextUtils.isEmpty(bean.Status) && bean.Status.equals("Processing")) {
			status.setText(mContext.getString(R.string.in_process));
			playbtn.setVisibility(View.VISIBLE);
			playbtn.setText(mContext.getString(R.string.enter_live));
		}
		// A finished class keeps the button only when IsNeedPlayBack is true; its text then
		// depends on IsUploadOrReply, where 0 selects video_update and any other value selects
		// watch_video.
		if (!TextUtils.isEmpty(bean.Status) && bean.Status.equals("Finished")) {
			status.setText(mContext.getString(R.string.study_finish));
			playbtn.setVisibility(View.VISIBLE);
			if (bean.IsNeedPlayBack) {
				playbtn.setVisibility(View.VISIBLE);
				if (bean.IsUploadOrReply == 0) {
					playbtn.setText(mContext.getString(R.string.video_update));
				} else {
					playbtn.setText(mContext.getString(R.string.watch_video));
				}
			} else {
				playbtn.setVisibility(View.GONE);
			}
		}
		ImageLoader.getInstance().displayImage(bean.ImagePath, item_img, mOptions);
		return convertView;
	}
}
