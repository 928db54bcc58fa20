/*
 * Binds each Questinnaire to a row that shows its title, creator and start time, reusing
 * convertView and finding child views through ViewHolder. The mode passed to the constructor
 * controls the txt_out badge: mode 0 always hides it, and any other mode shows 未完成 only for items
 * whose IsComplete is 0.
 */
package com.dradador.module.myquestionnaire.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.myquestionnaire.domain.Questinnaire;

public class QuestinonnaireAdapter extends AbsAdapter<Questinnaire> {
	private int mtype;// 0为未完成，1为已完成

	public QuestinonnaireAdapter(Context context, Handler handler, int type) {
		super(context, handler);
		this.mtype = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Questinnaire quesionnaire = mList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.myquestionnaire_layout,
					null);
		}
		TextView txt_title = ViewHolder.get(convertView, com.dradador.R.id.txt_title);
		TextView txt_name = ViewHolder.get(convertView, R.id.txt_name);
		TextView txt_time = ViewHolder.get(convertView, R.id.txt_time);
		TextView txt_out = ViewHolder.get(convertView, R.id.txt_out);
		if (mtype == 0) {
			txt_out.setVisibility(View.GONE);
		} else {
			if (quesionnaire.IsComplete == 0) {
				txt_out.setText("未完成");
				txt_out.setVisibility(View.VISIBLE);
			} else {
				txt_out.setVisibility(View.GONE);
			}

		}

		txt_title.setText(getText(quesionnaire.Title));
		txt_name.setText(getText(quesionnaire.CreateName));
		// The label comes from the string resource, then a colon, then the trimmed StartTime. If
		// the time is missing, only the label and the colon are shown.
		txt_time.setText(String.format(mContext.getString(com.dradador.R.string.Questionnaire_time)+":%s", getText(quesionnaire.StartTime)));

		return convertView;
	}
	
	/**
	 * Turns null or empty text into an empty string and trims anything else, so setText never gets
	 * null and padded server text shows without outer spaces.
	 */
	private String getText(String text){
		String _text = "";
		if(!TextUtils.isEmpty(text)){
			_text = text.trim();
		}
		return _text;
	}

}
