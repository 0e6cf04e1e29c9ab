/*
 * Shows a list of integer sex codes as text rows, turning each code into a label through
 * getSexText. getSexName gives the same label for a position without building a view.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;

import java.util.List;

/**
 * 性别适配
 * 
 */
public class SexListAdapter extends BaseAdapter {

	Context context;
	List<Integer> sexList;
	LayoutInflater layoutInflater;

	public SexListAdapter(Context context, List<Integer> sexList) {
		this.context = context;
		this.sexList = sexList;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return sexList != null ? sexList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return sexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the code must be read with getSex or getItem.
		return 0;
	}

	public int getSex(int position) {
		return sexList.get(position);
	}

	public String getSexName(int position) {
		return getSexText(getSex(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Each call inflates a fresh row, and convertView is ignored.
		view = layoutInflater.inflate(R.layout.sublist_item, null);
		TextView textView = (TextView) view.findViewById(R.id.item_text);
		int sex = sexList.get(position);
		textView.setText(getSexText(sex));
		return view;
	}

	public static String getSexText(int sex) {
		String name = null;
		// 0 maps to male and 1 maps to female. Any other value, such as 2 or -1, maps to the label
		// for all.
		switch (sex) {
		case 0:
			name = "男";
			break;
		case 1:
			name = "女";
			break;
		default:
			name = "全部";
			break;
		}
		return name;
	}
}
