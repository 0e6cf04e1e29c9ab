/*
 * Shows each HotJobEntity's name in a grid cell and reports the entity's tp_id as the item id. A
 * click listener's id argument is therefore the job's id, not its position.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.HotJobEntity;

import java.util.List;

/**
 * Grid of hot job names on the search page.
 */
public class HotJobAdapter extends BaseAdapter {

	private Context context;

	private List<HotJobEntity> list;

	public HotJobAdapter(Context context, List<HotJobEntity> list) {
		this.context = context;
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
		// Item ids come from the entity rather than the position, so they stay with a job if the
		// list order changes.
		return list.get(position).getTp_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when the grid has no recycled cell; the name view is then found once
			// and cached by ViewHolder.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_job, parent, false);
		}
		TextView name = ViewHolder.get(convertView, R.id.hot_job_name);
		name.setText(list.get(position).getTp_name());
		return convertView;
	}
}
