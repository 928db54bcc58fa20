/*
 * Shows category names in the platform's one-line list row through its text1 view. setList swaps
 * in a new list by reference and redraws, and the initial empty list shows no rows until then.
 */
package com.dradador.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradador.module.home.domain.SearchCatagoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The search category popup's rows (one name each). Item ids are positions.
 */
public class PopListAdapter extends BaseAdapter {
    private final Context context;
    private List<SearchCatagoryBean> list = new ArrayList<SearchCatagoryBean>();

    public PopListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<SearchCatagoryBean> list) {
        // The list is kept, not copied, so later changes by the caller show on the next
        // notifyDataSetChanged.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SearchCatagoryBean getItem(int position) {
        // Returns the bean type, so click handlers can read its key without a cast.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).name);
        return convertView;
    }
}
