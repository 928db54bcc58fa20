package com.dradador.module.askbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.askbar.AskCatologFragment;
import com.dradador.module.askbar.bean.Catagory;
import com.dradador.module.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the catalog browser. A row's next-level button, shown when the catalog has children, opens the
 * next level through the fragment; a tap on the row itself goes to the list's item listener.
 */
public class CatalogAdapter extends BaseAdapter {

	/** The catalog level this adapter shows (0 to 2). */
	public int mIndex;

	private AskCatologFragment fragment;
	private LayoutInflater inflater;
	private List<Catagory> list = new ArrayList<Catagory>();

	public CatalogAdapter(AskCatologFragment f, Context c, int level) {
		this.fragment = f;
		this.inflater = LayoutInflater.from(c);
		this.mIndex = level;
	}

	public void setList(List<Catagory> list) {
		this.list = list;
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
		// The fragment's click listeners use the id as the index into this level's list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.askbar_catalog_item, parent, false);
		}
		final Catagory item = list.get(position);
		TextView name = ViewHolder.get(convertView, R.id.catalog_name);
		View next = ViewHolder.get(convertView, R.id.catalog_next);
		name.setText(item.Name);
		// The deepest level has no next list to open.
		if (item.ChildCount > 0 && mIndex < 2) {
			next.setVisibility(View.VISIBLE);
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.getSubCataRequest(item.ID, mIndex, position);
				}
			});
		} else {
			next.setVisibility(View.GONE);
			next.setOnClickListener(null);
		}
		return convertView;
	}
}
