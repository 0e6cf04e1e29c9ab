/*
 * Binds coin records to rows, each with its action, date and signed coin amount. The adapter works
 * on the caller's own list, so clear and addData change that list in place.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.TbMemberScore;

import java.util.List;

/**
 * 猫币明细: one row per coin record, with its action, date and the coins it added.
 */
public class AssetsListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The caller's list object itself, not a copy; clear and addData change it in place.
	 */
	private List<TbMemberScore> list;

	public AssetsListAdapter(Context context, List<TbMemberScore> list) {
		this.context = context;
		this.list = list;
	}

	/** Empties the list; the caller then calls notifyDataSetChanged. */
	public void clear() {
		list.clear();
	}

	/** Appends a page of records; the caller then calls notifyDataSetChanged. */
	public void addData(List<TbMemberScore> data) {
		list.addAll(data);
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
		// The position is the id, so ids shift whenever the list is cleared or reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled; ViewHolder caches the three text views in
		// the row's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_assets, parent, false);
		}
		TextView action = ViewHolder.get(convertView, R.id.assets_action);
		TextView date = ViewHolder.get(convertView, R.id.assets_date);
		TextView score = ViewHolder.get(convertView, R.id.assets_score);
		TbMemberScore memberScore = list.get(position);
		action.setText(memberScore.getTmsAction());
		date.setText(memberScore.getTmsAddDate());
		Integer value = memberScore.getTmsScore();
		// Zero and positive amounts get a leading plus, negative ones keep their own minus: 5
		// shows "+5", 0 shows "+0", -3 shows "-3". A null score shows empty text.
		score.setText(value == null ? "" : (value >= 0 ? "+" + value : String.valueOf(value)));
		return convertView;
	}
}
