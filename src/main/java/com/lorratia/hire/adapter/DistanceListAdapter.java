/*
 * Read-only adapter that shows the name of each distance option from a list supplied by the
 * caller.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.DistanceEntity;

import java.util.List;

public class DistanceListAdapter extends BaseAdapter {
	
	Context context;
	List<DistanceEntity> distanceEntities;
	LayoutInflater layoutInflater;
	
	public DistanceListAdapter(Context context, List<DistanceEntity> distanceEntities) {
		this.context = context;
		this.distanceEntities = distanceEntities;
		layoutInflater = LayoutInflater.from(context);;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView would throw on it, so they depend on
		// the list asking for no rows when the count is 0.
		return distanceEntities != null ? distanceEntities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return distanceEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView.
		convertView = layoutInflater.inflate(R.layout.sublist_item, null);
		TextView textView = (TextView) convertView
				.findViewById(R.id.item_text);
		DistanceEntity positionEntity = distanceEntities.get(position);
		textView.setText(positionEntity.getName());
		return convertView;
	}

}
