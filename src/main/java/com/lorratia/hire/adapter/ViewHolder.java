package com.lorratia.hire.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Looks up a child of a list row once and keeps it in a SparseArray stored as the row's tag, so
 * recycled rows skip findViewById.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// This cache lives in the row's tag, so a row tagged with anything else fails this cast.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		// A child that is not found is stored as null and looked up again on the next call.
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
