/*
 * Shows each JobCataEntity's name in a grid cell and uses the entity's id as the item id, so a
 * click listener receives the sub-category id directly.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.JobCataEntity;

import java.util.List;

/**
 * Grid of the sub-categories of one job category.
 */
public class SearchSubJobAdapter extends BaseAdapter {

	private Context context;

	private List<JobCataEntity> list;

	public SearchSubJobAdapter(Context context, List<JobCataEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null; there is no null guard here, unlike some sibling adapters.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A cell is inflated only when none is recycled; ViewHolder keeps the name view in the
			// cell's tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_sub_job, parent, false);
		}
		TextView name = ViewHolder.get(convertView, R.id.sub_job_name);
		name.setText(list.get(position).getName());
		return convertView;
	}
}
