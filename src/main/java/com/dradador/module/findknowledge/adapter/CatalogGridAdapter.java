/*
 * Shows catalog names as grid cells whose root view is the TextView itself. setSelectedIndex marks
 * one cell through the view's selected state and redraws the grid.
 */
package com.dradador.module.findknowledge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.findknowledge.domain.Catalog;

import java.util.List;

/**
 * Child catalogs shown as a grid of names; the selected leaf is highlighted (-1: none).
 */
public class CatalogGridAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<Catalog> list;
	private int selectedIndex = -1;

	public CatalogGridAdapter(Context context, List<Catalog> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// Redraws the visible cells, so the old mark clears and the new one shows.
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cell layout's root must be a TextView, or the cast fails.
		TextView name = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.catalog_grid_item, parent, false));
		name.setText(list.get(position).CatalogName);
		// Set on every bind because a recycled cell keeps the selected state of the cell it showed
		// before.
		name.setSelected(position == selectedIndex);
		return name;
	}
}
