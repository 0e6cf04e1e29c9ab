/*
 * Shows job categories as cells holding a name and an icon. getView reuses a cell's ViewHolder
 * from its tag or inflates a new cell. It then sets the category name and picks a bundled drawable
 * by testing the category's icon string for known substrings.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.JobCataEntity;

import java.util.ArrayList;
import java.util.List;

public class JobCataAdapter extends BaseAdapter {
	
	List<JobCataEntity> jobCataList = new ArrayList<JobCataEntity>();
	
	Context context;

	public JobCataAdapter(Context context,List<JobCataEntity> jobCataList) {
		
		this.context = context;
		
		this.jobCataList = jobCataList;
	}
	
	@Override
	public int getCount() {
		
		return jobCataList.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Both getItem and getItemId return the position itself rather than the category entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		ViewHolder holder = null;
		
		if(convertView == null) {
			
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_job_cata, null);	
			
			holder.name = (TextView) convertView.findViewById(R.id.name);
			
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every branch below sets the image, the final fallback included, so a recycled cell never
		// shows the previous category's icon.
		holder.name.setText(jobCataList.get(position).getName());
		
		// The checks run in order and the first substring found wins, so an icon value such as
		// "edu_law" gets the law image because law is tested before edu. Values matching none of
		// them get the other image. getIcon must not return null, since contains is called on it
		// directly.
		if(jobCataList.get(position).getIcon().contains("cosmetic")) {
			
			holder.img.setImageResource(R.drawable.cosmetic);
		
		} else if(jobCataList.get(position).getIcon().contains("building")) {
				
			holder.img.setImageResource(R.drawable.building);
	
		} else if(jobCataList.get(position).getIcon().contains("buyer")) {
				
			holder.img.setImageResource(R.drawable.buyer);

		} else if(jobCataList.get(position).getIcon().contains("chef")) {
		
			holder.img.setImageResource(R.drawable.chef);
		
		} else if(jobCataList.get(position).getIcon().contains("guard")) {
		
			holder.img.setImageResource(R.drawable.guard);
		
		} else if(jobCataList.get(position).getIcon().contains("mechanic")) {
			
			holder.img.setImageResource(R.drawable.mechanic);
			
		} else if(jobCataList.get(position).getIcon().contains("factory")) {
			
			holder.img.setImageResource(R.drawable.factory);
			
		} else if(jobCataList.get(position).getIcon().contains("law")) {
			
			holder.img.setImageResource(R.drawable.law);
			
		} else if(jobCataList.get(position).getIcon().contains("edu")){
			
			holder.img.setImageResource(R.drawable.edu);
			
		} else if(jobCataList.get(position).getIcon().contains("financial")) {
			
			holder.img.setImageResource(R.drawable.financial);
			
		} else if(jobCataList.get(position).getIcon().contains("maket")) { 
			
			holder.img.setImageResource(R.drawable.maket);
			
		} else {
			
			holder.img.setImageResource(R.drawable.other);
		}
		
		return convertView;
	}

	public class ViewHolder {
	
		private ImageView img;
		
		private TextView name;
		
	}
}
