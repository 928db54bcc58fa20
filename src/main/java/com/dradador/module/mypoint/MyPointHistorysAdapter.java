/*
 * Fills each row of the credit history list from a MyPoint item: the knowledge name, a relative
 * time built from CreateDate, and the score earned. Rows come from mList, which the AbsAdapter
 * base holds. Recycled views are reused when the list passes one in.
 */
package com.dradador.module.mypoint;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.mypoint.domain.MyPoint;
import com.dradador.module.util.CommonTimeUtil;

import java.util.Date;

public class MyPointHistorysAdapter extends AbsAdapter<MyPoint>{

	public MyPointHistorysAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyPoint item=mList.get(position);

		if (convertView == null) {
			// Inflated without a parent, so root layout params from the item XML are not applied.
			convertView = mInflater.inflate(R.layout.myintegralitem, null);
		}

		TextView typedesc = ViewHolder.get(convertView, R.id.typedesc);
		TextView ocurrtime = ViewHolder.get(convertView, R.id.ocurrtime);
		TextView point = ViewHolder.get(convertView, R.id.point);
		
		typedesc.setText(item.KnowledgeName);
		// With an empty date the time view is left untouched, so a recycled row keeps whatever
		// text it showed before.
		if(!TextUtils.isEmpty(item.CreateDate)){
			// The deprecated Date(String) constructor parses the text and throws
			// IllegalArgumentException if it cannot.
			Date d=new Date(item.CreateDate);
			ocurrtime.setText(CommonTimeUtil.getTimeForNewsFeed(d.getTime()));
		}
		// Concatenating with "" passes a string, so a numeric score is never taken by setText as a
		// string resource id.
		point.setText(item.CurrentStudyScore+"");
		return convertView;
	}

}
