/*
 * List adapter for bank names that also exposes each bank's index value. The list is held by
 * reference, so clear and add change the caller's list too, and callers must call
 * notifyDataSetChanged themselves.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.BankIndex;

import java.util.List;

public class BankListAdapter extends BaseAdapter {
	
	Context context;
	List<BankIndex> list;
	LayoutInflater layoutInflater;
	
	public BankListAdapter(Context context, List<BankIndex> list) {
		this.context = context;
		this.list = list;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
	}
	
	public void clear() {
		if (list != null) {
			list.clear();
		}
	}

	public void add(List<BankIndex> banks) {
		// Unlike the other adapters, this checks the argument rather than the adapter's list: a
		// null argument is ignored, but a null adapter list throws NullPointerException.
		if (banks != null) {
			for (BankIndex entity : banks) {
				list.add(entity);
			}
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getId();
	}
	
	/**
	 * Returns the bank's stored index field, which is separate from the row id returned by
	 * getItemId.
	 */
	public int getBankIndex(int position) {
		return list.get(position).getIndex();
	}
	
	public String getBankName(int position) {
		return list.get(position).getBankName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh banklist_item row on every call and ignores convertView.
		convertView = layoutInflater.inflate(R.layout.banklist_item, null);
		TextView textView = (TextView) convertView
				.findViewById(R.id.item_text);
		BankIndex bankIndex = list.get(position);
		textView.setText(bankIndex.getBankName());
		return convertView;
	}

}
