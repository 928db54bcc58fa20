/*
 * Binds each MyClassBean held in AbsAdapter's list to a myclass_item row, showing the class name,
 * its start–end span and its address.
 */
package com.dradador.module.myclass.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.myclass.domain.MyClassBean;

/**
 * Class rows: name, time span and place.
 */
public class MyClassAdapter extends AbsAdapter<MyClassBean> {

	public MyClassAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyClassBean bean = mList.get(position);
		// Inflates only when no recycled row is handed in; ViewHolder.get then finds the views on
		// either a new or a reused row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.myclass_item, null);
		}
		TextView name = ViewHolder.get(convertView, com.dradador.R.id.txt_title);
		TextView time = ViewHolder.get(convertView, R.id.txt_time);
		TextView address = ViewHolder.get(convertView, R.id.txt_name);
		name.setText(bean.ClassName);
		// The server's time strings are joined with " - " as they are, with no parsing or
		// formatting.
		time.setText(bean.StartTime + " - " + bean.EndTime);
		address.setText(bean.Address);
		return convertView;
	}
}
