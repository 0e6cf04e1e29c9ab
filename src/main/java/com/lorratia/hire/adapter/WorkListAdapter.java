/*
 * Renders work experience entries into rows from work_list_item, showing the start and end times,
 * the unit name and the position name. Rows are reused when a convertView is supplied, and each
 * child view is fetched through ViewHolder.get with the row and a view id.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.TbWorkExperience;

import java.util.List;

public class WorkListAdapter extends BaseAdapter {
	private Context context;
	private List<TbWorkExperience> list;
	private LayoutInflater mInflater;

	public WorkListAdapter(Context c, List<TbWorkExperience> list) {
		this.context = c;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give a count of 0.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and false applies the parent's layout params without
			// attaching the row, because the list attaches it itself.
			convertView = mInflater.inflate(R.layout.work_list_item, parent, false);
		}
		TbWorkExperience workExperience = list.get(position);

		TextView tvStartTime = ViewHolder.get(convertView, R.id.startTime);
		TextView tvEndTime = ViewHolder.get(convertView, R.id.endTime);
		TextView tvDesp = ViewHolder.get(convertView, R.id.desp);
		TextView tvPosition = ViewHolder.get(convertView, R.id.position);

		// Hyphens become dots, so a value like a-b reads a.b. An end time equal to the fixed
		// marker string is shown unchanged.
		String startTime = workExperience.getThjStarttime().replaceAll("-", ".");
		String endTime = workExperience.getThjEndtime();
		if (!"至今".equals(endTime)) {
			endTime = endTime.replaceAll("-", ".");
		}

		tvStartTime.setText(startTime);
		tvEndTime.setText(endTime);
		tvDesp.setText(workExperience.getThjUnitname());
		tvPosition.setText(workExperience.getTpName());
		return convertView;
	}
}
