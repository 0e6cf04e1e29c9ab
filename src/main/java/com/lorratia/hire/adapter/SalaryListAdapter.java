/*
 * Shows salary options from TbWords records as text rows. Each row is labelled with the record's
 * twName and identified by its twId. The list passed in is kept, and clear and add change it in
 * place.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.TbWords;

import java.util.List;

/**
 * 工资列表适配
 * 
 */
public class SalaryListAdapter extends BaseAdapter {

	Context context;
	List<TbWords> tbWords;
	LayoutInflater layoutInflater;

	public SalaryListAdapter(Context context, List<TbWords> tbWords) {
		this.context = context;
		this.tbWords = tbWords;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void clear() {

		if (tbWords != null) {
			tbWords.clear();
		}
	}

	public void add(List<TbWords> list) {
		// Nothing is added when the held list is null, and the caller must notify the adapter
		// afterwards.
		if (tbWords != null) {
			for (TbWords tb : list) {
				tbWords.add(tb);
			}
		}
	}

	@Override
	public int getCount() {
		return tbWords != null ? tbWords.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return tbWords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return tbWords.get(position).getTwId();
	}

	public String getSalaryName(int position) {
		return tbWords.get(position).getTwName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A new row is inflated on every call, and convertView is not reused.
		view = layoutInflater.inflate(R.layout.sublist_item, null);
		TextView textView = (TextView) view.findViewById(R.id.item_text);
		TbWords tbWord = tbWords.get(position);
		textView.setText(tbWord.getTwName());
		return view;
	}

}
