/*
 * Shows each string in the given list as a centred, padded TextView row. The count, items and ids
 * come straight from the list, which is kept by reference, so changes to it appear after the
 * adapter is notified.
 */
package com.zalterix.sdk.live.lib.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.utils.DisplayUtils;

import java.util.List;

/**
 * 列表对话框的选项
 */
public class ListDialogAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> list;

    public ListDialogAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Padding of 12 dp; at density 3 that is 12 * 3 + 0.5 = 36.5, truncated to 36 pixels.
        int pad = DisplayUtils.dip2px(context, 12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setText(getItem(position));
        return tv;
    }
}
