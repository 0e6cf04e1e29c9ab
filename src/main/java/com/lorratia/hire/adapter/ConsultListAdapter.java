/*
 * Adapter for a list of consultant questions and replies. Each row shows the bracketed date, the
 * question and a coloured reply label. The list is held by reference and may start null; addData
 * creates it when needed. Neither clear nor addData notifies the view, so callers must call
 * notifyDataSetChanged.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.TbConsultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述：工猫顾问列表Adapter
 */
public class ConsultListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context context;
	private List<TbConsultInfo> list = null;
	
	public ConsultListAdapter(Context c, List<TbConsultInfo> list) {
		this.context = c;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	//清除数据
	public void clear() {
		if (list != null && list.size() > 0) {
			list.clear();
		}
	}
	
	//添加数据
	public void addData(List<TbConsultInfo> data) {
		// A null data argument still throws NullPointerException in the loop below.
		if (list == null) {
			list = new ArrayList<TbConsultInfo>();
		}
 		for (TbConsultInfo consultInfo : data) {
			list.add(consultInfo);
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * getItem and getItemId return fixed placeholders, so callers must read row data from their
	 * own list.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when none is passed in; otherwise the recycled row is rebound, and
		// ViewHolder.get looks up each text view.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.consult_list_item, parent, false);
		}
		
		TextView tvConsultDate = ViewHolder.get(convertView,
				R.id.tv_consult_date);
		TextView tvConsultContent = ViewHolder.get(
				convertView, R.id.tv_consult_content);
		TextView tvConsultReply = ViewHolder.get(
				convertView, R.id.tv_consult_reply_content);
		
		TbConsultInfo consultInfo = list.get(position);
		tvConsultDate.setText("["+consultInfo.getTciAdddate()+"]");
		tvConsultContent.setText(consultInfo.getTciQuestion());

		//问题状态 1：已回复
		String reply = null;
		// Only status 1 shows the stored answer; a null or any other status shows the "no reply
		// yet" text. Html.fromHtml applies the font tag so the label appears in colour.
		if (consultInfo.getTciStatus() != null && 
				consultInfo.getTciStatus().intValue() == 1) {
			reply = "<font color = '#D2691E'>工猫求职顾问回复</font>: " +
					consultInfo.getTciAnswer();
			tvConsultReply.setText(Html.fromHtml(reply));
		} else {
			reply = "<font color = '#D2691E'>工猫求职顾问回复</font>: 暂无回复";
			tvConsultReply.setText(Html.fromHtml(reply));
		}
		
		return convertView;
	}
}
