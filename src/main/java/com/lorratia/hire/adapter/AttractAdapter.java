/*
 * Shows one tag string per grid cell, recycling cells and reaching the cell's single text view
 * through ViewHolder. PositionAttractAdapter reuses this unchanged.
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
 * Grid of a job row's attraction tags (福利), one tag name per cell.
 */
public class AttractAdapter extends BaseAdapter {

	private Context context;

	private List<String> words;

	public AttractAdapter(Context context, List<String> words) {
		this.context = context;
		this.words = words;
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The tags carry no id of their own, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no cell is recycled, with parent given but not attached, so the
			// grid sizes the cell.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_attract, parent, false);
		}
		TextView name = ViewHolder.get(convertView, R.id.attract_name);
		name.setText(words.get(position));
		return convertView;
	}
}
