/*
 * Backs a list view with job beans from a replaceable list. Each row is a JobItemView bound to the
 * bean at its position, and setJob swaps in a new list and redraws. A null list counts as empty.
 */
package com.lorratia.hire.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorratia.hire.business.model.JobListModel;
import com.lorratia.hire.business.view.itemview.JobItemView;

import java.util.List;

public class BusinessJobAdapter extends BaseAdapter{
	private Context mContext;
	private List<JobListModel.JobBean> mJobList;
	
	public BusinessJobAdapter(Context context, List<JobListModel.JobBean> jobList){
		mContext 		= context;
		mJobList 		= jobList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. The cast below holds only because every row this
		// adapter creates is a JobItemView.
		if(convertView == null){
			convertView = new JobItemView(mContext, parent);
		}
		((JobItemView)convertView).setJob(getItem(position));
		return convertView;
	}

	@Override
	public int getCount() {
		return mJobList != null ? mJobList.size() : 0 ;
	}

	@Override
	public JobListModel.JobBean getItem(int position) {
		return mJobList != null ? mJobList.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a bean only while the list order
		// is unchanged.
		return mJobList != null ? position : 0 ;
	}
	
	public void setJob(List<JobListModel.JobBean> jobList){
		// The caller's list is kept by reference, not copied, so later changes to it show on the
		// next redraw.
		mJobList = jobList;
		notifyDataSetChanged();
	}
}
