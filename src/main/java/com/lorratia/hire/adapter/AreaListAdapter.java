/*
 * List adapter that shows county names from a list held by reference, so clear and add also change
 * the caller's list. Neither method notifies the view, so callers must call notifyDataSetChanged
 * afterwards.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.ChinaCounty;

import java.util.List;

public class AreaListAdapter extends BaseAdapter {
	
	Context context;
	List<ChinaCounty> counties;
	LayoutInflater layoutInflater;
	
	public AreaListAdapter(Context context, List<ChinaCounty> counties) {
		this.context = context;
		this.counties = counties;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
	}
	
	public void clear() {
		if (counties != null) {
			counties.clear();
		}
	}

	/**
	 * Does nothing when the adapter has no list; a null argument throws NullPointerException in
	 * the loop.
	 */
	public void add(List<ChinaCounty> countiesList) {
		if (counties != null) {
			for (ChinaCounty entity : countiesList) {
				counties.add(entity);
			}
		}
	}

	@Override
	public int getCount() {
		return counties != null ? counties.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return counties.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the county's oid rather than from the position.
		return counties.get(position).getOid();
	}
	
	public String getAreaName(int position) {
		return counties.get(position).getOname();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView, so no text carries over from
		// a recycled row.
		convertView = layoutInflater.inflate(R.layout.sublist_item, null);
		TextView textView = (TextView) convertView
				.findViewById(R.id.item_text);
		ChinaCounty chinaCounty = counties.get(position);
		textView.setText(chinaCounty.getOname());
		return convertView;
	}

}
