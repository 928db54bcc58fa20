/*
 * Shows each catalog's name in a row and, on tap, starts the catalog course screen with the
 * catalog's ID as extra "id". Rows are recycled, so the click listener is set again on every bind
 * to point at the catalog now shown.
 */
package com.dradador.module.excellent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.excellent.CatalogCourseActivity;
import com.dradador.module.findknowledge.domain.Catalog;

import java.util.List;

/**
 * Top-level course catalogs; a tap opens the catalog's courses (CatalogCourseActivity, extra id).
 */
public class CourseCatalogAdapter extends BaseAdapter {

	private final Context context;
	private final List<Catalog> list;

	public CourseCatalogAdapter(Context context, List<Catalog> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null; its size is read directly.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.course_catalog_item, parent, false);
		}
		// Final so the anonymous listener can capture it, and each bind captures the catalog of
		// that position.
		final Catalog catalog = list.get(position);
		((TextView) convertView.findViewById(R.id.catalog_name)).setText(catalog.CatalogName);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter's stored context starts the activity, so the same context both
				// inflates rows and opens screens.
				Intent intent = new Intent(context, CatalogCourseActivity.class);
				intent.putExtra("id", catalog.ID);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
