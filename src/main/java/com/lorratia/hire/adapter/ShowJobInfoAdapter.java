package com.lorratia.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;

/**
 * Grid of the job names of one category in the job chooser; an empty name is a blank cell.
 */
public class ShowJobInfoAdapter extends BaseAdapter {

	private Context context;

	private String[] jobs;

	/**
	 * No entry may be null, because getView reads each entry's length.
	 */
	public ShowJobInfoAdapter(Context context, String[] jobs) {
		this.context = context;
		this.jobs = jobs;
	}

	@Override
	public int getCount() {
		return jobs.length;
	}

	@Override
	public Object getItem(int position) {
		return jobs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_show_job_info, parent, false);
		}
		TextView name = ViewHolder.get(convertView, R.id.job_name);
		// The text is set even for a blank cell, so a recycled cell never shows an old name.
		name.setText(jobs[position]);
		// Placeholder cells stay blank, without the cell background.
		name.setVisibility(jobs[position].length() == 0 ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}
}
