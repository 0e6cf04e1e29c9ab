/*
 * Shows each string of the given list as one row, with the row position as its id. The list can be
 * null, which shows as an empty list.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;

import java.util.List;

/**
 * List of nearby addresses to attach to a new topic; the first entry is "不显示位置".
 */
public class SurroundAddressListAdapter extends BaseAdapter {

	private Context context;

	private List<String> list;

	public SurroundAddressListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// With a null list the count is 0, so the other getters are never asked for a row.
		return list != null ? list.size() : 0;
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
			// A row is inflated only when none is recycled; ViewHolder caches the address view in
			// the row's tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_surround_address, parent, false);
		}
		TextView address = ViewHolder.get(convertView, R.id.address_name);
		address.setText(list.get(position));
		return convertView;
	}
}
