/*
 * Builds one row per Position group, with a nested grid of its children whose click handler
 * depends on the search flag. The selection lives in jobArray, which the outer adapter and every
 * ChildAdapter share, so each child cell colors itself by whether its id is a key there. A tap
 * either starts SearchResultActivity with the position's id and name, or toggles that id in
 * jobArray and redraws the row's grid.
 */
package com.lorratia.hire.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.Position;
import com.lorratia.hire.ui.SearchResultActivity;
import com.lorratia.hire.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per position group: its name over a grid of its child positions (a group without
 * children is itself the only cell). In search mode a tap on a cell opens the search results for
 * that position; otherwise a tap selects or unselects it, and getJobArray holds the selection
 * (position id to name).
 */
public class MoreJobsAdapter extends BaseAdapter {

	private Activity activity;

	private Context context;

	private List<Position> list;

	private boolean search;

	/**
	 * Keys are position ids and values their names. An id is a single key, so the same id shown
	 * under two groups is selected or cleared for both at once.
	 */
	private SparseArray<String> jobArray = new SparseArray<String>();

	public MoreJobsAdapter(Activity activity, Context context, List<Position> list, boolean search) {
		this.activity = activity;
		this.context = context;
		this.list = list;
		this.search = search;
	}

	/** The selected positions, id to name, in id order. */
	public SparseArray<String> getJobArray() {
		return jobArray;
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
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_more_jobs, parent, false);
		}
		TextView name = ViewHolder.get(convertView, R.id.more_jobs_name);
		MyGridView grid = ViewHolder.get(convertView, R.id.more_jobs_grid);
		Position group = list.get(position);
		name.setText(group.getName());
		// A fresh child list and ChildAdapter are built on every bind, recycled rows included, so
		// the grid always matches the group now at this position.
		final List<Position> children = new ArrayList<Position>();
		if (group.getChildList() != null && group.getChildList().size() > 0) {
			children.addAll(group.getChildList());
		} else {
			// A group whose child list is null or empty becomes its own single cell, so it can
			// still be tapped or selected.
			children.add(group);
		}
		final ChildAdapter childAdapter = new ChildAdapter(children);
		grid.setAdapter(childAdapter);
		// The listener is replaced on each bind and captures this row's children and adapter, so
		// the tapped index maps to the right child.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> gridView, View view, int index, long id) {
				Position job = children.get(index);
				if (search) {
					Intent intent = new Intent(activity, SearchResultActivity.class);
					intent.putExtra("id", job.getId());
					intent.putExtra("jobTitle", job.getName());
					// Index 3 marks a search by job category.
					intent.putExtra("index", 3);
					activity.startActivity(intent);
				} else {
					// Toggle: an id already present is removed, otherwise it is added with its
					// name. Tapping id 12 twice leaves jobArray without 12.
					if (jobArray.get(job.getId()) != null) {
						jobArray.remove(job.getId());
					} else {
						jobArray.put(job.getId(), job.getName());
					}
					// Only this row's grid is redrawn; other rows showing the same id pick up the
					// change when they are next bound.
					childAdapter.notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	/**
	 * A non-static inner class, so its cells read the outer adapter's jobArray and context.
	 */
	private class ChildAdapter extends BaseAdapter {

		private List<Position> children;

		ChildAdapter(List<Position> children) {
			this.children = children;
		}

		@Override
		public int getCount() {
			return children.size();
		}

		@Override
		public Object getItem(int position) {
			return children.get(position);
		}

		@Override
		public long getItemId(int position) {
			return children.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_more_jobs_child, parent, false);
			}
			TextView name = ViewHolder.get(convertView, R.id.more_jobs_child_name);
			Position job = children.get(position);
			name.setText(job.getName());
			// Both branches set background and text color, because a recycled cell may still carry
			// the other state's colors.
			if (jobArray.get(job.getId()) != null) {
				name.setBackgroundColor(Color.parseColor("#FF7F00"));
				name.setTextColor(Color.WHITE);
			} else {
				name.setBackgroundColor(Color.parseColor("#F2F2F2"));
				name.setTextColor(Color.parseColor("#333333"));
			}
			return convertView;
		}
	}
}
