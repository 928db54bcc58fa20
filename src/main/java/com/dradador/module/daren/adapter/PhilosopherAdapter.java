/*
 * Fills ranking rows from the base adapter's list, loading each photo through the base adapter's
 * image loader with its display options, and formatting the share count through a string resource.
 */
package com.dradador.module.daren.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.daren.domain.Philosopher;

/**
 * Ranking rows: place, photo, name, department and the week's share count.
 */
public class PhilosopherAdapter extends AbsAdapter<Philosopher> {

	public PhilosopherAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Philosopher item = mList.get(position);
		if (convertView == null) {
			// Inflated with no parent, so the inflater does not apply the row root's layout
			// parameters from XML.
			convertView = mInflater.inflate(R.layout.philosopher_item, null);
		}
		TextView index = ViewHolder.get(convertView, R.id.rank_index);
		ImageView head = ViewHolder.get(convertView, R.id.rank_head);
		TextView name = ViewHolder.get(convertView, R.id.rank_name);
		TextView org = ViewHolder.get(convertView, R.id.rank_org);
		TextView count = ViewHolder.get(convertView, R.id.rank_count);
		// A server place of zero or less falls back to the row's position plus one: with
		// OrderIndex 0, the third row shows 3.
		index.setText(String.valueOf(item.OrderIndex > 0 ? item.OrderIndex : position + 1));
		mLoader.displayImage(item.PhotoUrl, head, mOptions);
		name.setText(item.CnName);
		org.setText(item.OrgName);
		count.setText(mContext.getString(R.string.courses_share_count, item.ShareCount));
		return convertView;
	}
}
