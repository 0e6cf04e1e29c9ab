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
 * Grid of the attraction tags (福利) on the job details page, one tag name per cell.
 */
public class PositionAttractAdapter extends BaseAdapter {

	private Context context;

	private List<String> words;

	public PositionAttractAdapter(Context context, List<String> words) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_position_attract, parent, false);
		}
		TextView name = ViewHolder.get(convertView, R.id.position_attract_name);
		name.setText(words.get(position));
		return convertView;
	}
}
