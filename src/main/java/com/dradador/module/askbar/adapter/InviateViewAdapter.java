/*
 * Turns each invited person into a grid cell that shows only the name.
 */
package com.dradador.module.askbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.askbar.bean.PersionBean;

import java.util.List;

/**
 * The names of the invited people, shown in the question form's grid.
 */
public class InviateViewAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept as given, so the caller's later changes appear after
	 * notifyDataSetChanged.
	 */
	private List<PersionBean> list;
	private LayoutInflater inflater;

	public InviateViewAdapter(List<PersionBean> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
		// The id is simply the position in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused, and only its text gets replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.askbar_invited_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.askbar_invited_name)).setText(list.get(position).CnName);
		return convertView;
	}
}
