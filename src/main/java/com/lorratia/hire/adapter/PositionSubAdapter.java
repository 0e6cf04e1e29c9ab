/*
 * Lists job subcategories as single-text rows from sublist_item. Each row shows its
 * JobCataEntity's name and uses the entity's id as the row id. The entity list is shared with the
 * caller, and clear and add edit it in place.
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
 * 职位子分类列表的适配器
 * 
 */
public class PositionSubAdapter extends BaseAdapter {

	Context context;
	List<JobCataEntity> jobCataEntities;
	LayoutInflater layoutInflater;
	public int foodpoition;

	public PositionSubAdapter(Context context, List<JobCataEntity> jobCataEntities) {
		this.context = context;
		this.jobCataEntities = jobCataEntities;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void clear() {

		// Both clear and add do nothing when the list is null. Neither one notifies the view, so
		// the caller must call notifyDataSetChanged afterwards.
		if (jobCataEntities != null) {
			jobCataEntities.clear();
		}
	}

	public void add(List<JobCataEntity> jobEntities) {
		if (jobCataEntities != null) {
			for (JobCataEntity jobEntity : jobEntities) {
				jobCataEntities.add(jobEntity);
			}
		}
	}

	@Override
	public int getCount() {
		return jobCataEntities != null ? jobCataEntities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return jobCataEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the category ids, so the id argument a click listener receives identifies
		// the chosen category directly.
		return jobCataEntities.get(position).getId();
	}

	public String getPositionName(int position) {
		return jobCataEntities.get(position).getName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A holder is created only together with a newly inflated row, and it is stored in that
		// row's tag for reuse.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.sublist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		JobCataEntity jobTypeEntityItem = jobCataEntities.get(position);
		viewHolder.textView.setText(jobTypeEntityItem.getName());
		return convertView;
	}

	public static class ViewHolder {
		public TextView textView;
	}

}
