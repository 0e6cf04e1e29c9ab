/*
 * Lists JobCataEntity names and highlights the row at selectedPosition. setSelectedPosition does
 * not redraw, so the caller must notify the adapter after setting it.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.JobCataEntity;

import java.util.List;

/**
 * 职位父分类列表的适配器: the parent categories on the left of the job filter; the selected one is
 * highlighted.
 */
public class PositionAdapter extends BaseAdapter {

	private Context context;

	private List<JobCataEntity> jobCataEntities;

	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;

	public PositionAdapter(Context context, List<JobCataEntity> jobCataEntities) {
		this.context = context;
		this.jobCataEntities = jobCataEntities;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; the getters below expect a non-null list.
		return jobCataEntities != null ? jobCataEntities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return jobCataEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The category's own id is the item id, so a click listener gets it directly.
		return jobCataEntities.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_position, parent, false);
		}
		TextView name = ViewHolder.get(convertView, R.id.position_name);
		name.setText(jobCataEntities.get(position).getName());
		// Both branches reset the row background and text color, since a recycled row may carry
		// the highlight of an earlier position.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(Color.WHITE);
			name.setTextColor(Color.parseColor("#FF7F00"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#F2F2F2"));
			name.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}
}
