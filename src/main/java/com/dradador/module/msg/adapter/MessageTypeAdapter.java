/*
 * Binds category summaries to the shared news feed row layout through its title, number and time
 * views, and always hides the time view here. setList swaps the list by reference and redraws.
 */
package com.dradador.module.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.msg.bean.MsgSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * The message categories: each row shows the category and its unread count (hidden at 0).
 */
public class MessageTypeAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<MsgSummary> list = new ArrayList<MsgSummary>();

    public MessageTypeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<MsgSummary> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MsgSummary getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.newsfeed_list_item, parent, false);
        }
        MsgSummary item = list.get(position);
        // View ids come from the com.dradador R class, not the app's, so the inflated layout must
        // contain views with those ids.
        TextView title = ViewHolder.get(view, com.dradador.R.id.text_title);
        TextView number = ViewHolder.get(view, com.dradador.R.id.text_number);
        TextView time = ViewHolder.get(view, com.dradador.R.id.text_time);
        title.setText(item.title);
        number.setText(String.valueOf(item.newCount));
        // Set on every bind so that a recycled row hides a leftover count when the new count is 0
        // or less.
        number.setVisibility(item.newCount > 0 ? View.VISIBLE : View.GONE);
        // Rows here never show a time, so the shared layout's time view is hidden on each bind.
        time.setVisibility(View.GONE);
        return view;
    }
}
