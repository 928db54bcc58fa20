/*
 * Caches a list row's child views by id in a SparseArray kept as the row's tag.
 */
package com.dradador.module.base;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项子控件缓存：按 id 查找一次后保存在 convertView 的 tag 中
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The row's tag must be unset or this SparseArray; any other tag object makes this cast
		// throw.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
