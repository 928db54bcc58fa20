/*
 * Binds Vote items from AbsAdapter's list to myvote_item rows, filling in the title, the creator,
 * the start–end text and the participant count.
 */
package com.dradador.module.vote.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.vote.domain.Vote;

/**
 * Vote rows: title, creator, time span and how many took part.
 */
public class MyVoteAdapter extends AbsAdapter<Vote> {

	public MyVoteAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Vote vote = mList.get(position);
		if (convertView == null) {
			// A recycled row is reused as it is; only a null convertView inflates a new layout.
			convertView = mInflater.inflate(R.layout.myvote_item, null);
		}
		TextView title = ViewHolder.get(convertView, com.dradador.R.id.txt_title);
		TextView name = ViewHolder.get(convertView, R.id.txt_name);
		TextView time = ViewHolder.get(convertView, R.id.txt_time);
		TextView count = ViewHolder.get(convertView, R.id.txt_out);
		title.setText(vote.Title);
		name.setText(vote.CreateName);
		// The end time is added only when present: the row shows label:start - end, or label:start
		// for a vote with no end.
		time.setText(mContext.getString(com.dradador.R.string.Questionnaire_time) + ":" + vote.StartTime
				+ (vote.EndTime == null ? "" : " - " + vote.EndTime));
		// The number comes first, followed by the participation text.
		count.setText(vote.VoteCount + mContext.getString(R.string.person_participate));
		return convertView;
	}
}
