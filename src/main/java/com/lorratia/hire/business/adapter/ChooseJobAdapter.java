/*
 * Lists the station beans held by the CoreDateManager singleton, one text row per bean showing its
 * name. The list reference is taken once, in the constructor. CoreDateManager clears and refills
 * that same list object when stations arrive, so new entries show the next time the list is drawn.
 */
package com.lorratia.hire.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.business.manager.CoreDateManager;
import com.lorratia.hire.business.model.StationModel;

import java.util.List;

public class ChooseJobAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<StationModel.StationBean> stationBeans;

	public ChooseJobAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		stationBeans = CoreDateManager.getInstance().getStationList();
	}

	@Override
	public int getCount() {
		return stationBeans != null ? stationBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return stationBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflated with no parent and without reusing the passed view, so every row is a new
		// sublist_item view.
		View v = inflater.inflate(R.layout.sublist_item, null);// 每个选项布局文件
		TextView text = (TextView) v.findViewById(R.id.item_text);// 内容
		StationModel.StationBean bean = stationBeans.get(position);
		text.setText(bean.getName());
		return v;
	}
}
