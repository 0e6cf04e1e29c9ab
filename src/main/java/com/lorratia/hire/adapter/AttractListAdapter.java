/*
 * List adapter that shows word names from a list held by reference, so clear and add also change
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
import com.lorratia.hire.entity.TbWords;

import java.util.List;

public class AttractListAdapter extends BaseAdapter {
	
	Context context;
	List<TbWords> tbWords;
	LayoutInflater layoutInflater;
	
	public AttractListAdapter(Context context, List<TbWords> tbWords) {
		this.context = context;
		this.tbWords = tbWords;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
	}
	
	public void clear() {
		if (tbWords != null) {
			tbWords.clear();
		}
	}

	/**
	 * Does nothing when the adapter has no list; a null argument throws NullPointerException in
	 * the loop.
	 */
	public void add(List<TbWords> wordsList) {
		if (tbWords != null) {
			for (TbWords entity : wordsList) {
				tbWords.add(entity);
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
		// Row ids come from the word's twId rather than from the position.
		return tbWords.get(position).getTwId();
	}
	
	public String getWealName(int position) {
		return tbWords.get(position).getTwName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView, so no text carries over from
		// a recycled row.
		convertView = layoutInflater.inflate(R.layout.sublist_item, null);
		TextView textView = (TextView) convertView
				.findViewById(R.id.item_text);
		TbWords tbWords = this.tbWords.get(position);
		textView.setText(tbWords.getTwName());
		return convertView;
	}

}
