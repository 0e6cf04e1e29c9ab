/*
 * Feeds a list of NearEntity jobs into rows inflated from item_near_job, filling the text from
 * each entity and its unit. Rows are recycled through a ViewHolder kept in the row's tag, so the
 * findViewById lookups run only when a row is first inflated. Each row has two buttons that start
 * EntryActivity or ConsultActivity, and both pass the job's title and id as extras.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.NearEntity;
import com.lorratia.hire.ui.ConsultActivity;
import com.lorratia.hire.ui.EntryActivity;
import com.lorratia.hire.util.FinalLoad;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NearAdapter extends BaseAdapter {
	Context context;
	List<NearEntity> list = new ArrayList<NearEntity>();
	private FinalBitmap fb;
	private FinalLoad load;

	public NearAdapter(Context context, List<NearEntity> list) {
		this.context = context;
		// The caller's list is kept by reference and replaces the empty list from the field
		// initializer, so later changes to it appear once the adapter is notified.
		this.list = list;
		load = new FinalLoad();
		this.fb = load.initFinalBitmap(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer rather than the entity, so a caller that needs the
		// job must read it from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// views are cached. Otherwise the holder cached on the row is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_near_job, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.salary = (TextView) convertView.findViewById(R.id.salary);
			holder.shop = (TextView) convertView.findViewById(R.id.shop);
			holder.addr = (TextView) convertView.findViewById(R.id.addr);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.gzrz = (ImageView) convertView.findViewById(R.id.gzrz);
			holder.signUp = (Button) convertView.findViewById(R.id.signUp);
			holder.advisory = (Button) convertView.findViewById(R.id.advisory);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with an empty string yields a String for any field type, and a null value
		// is shown as the text null.
		holder.title.setText("" + list.get(position).getTitle());
		holder.salary.setText(list.get(position).getSalaryText());
		holder.addr.setText("" + list.get(position).getAddr());
		holder.shop.setText("" + list.get(position).getUnit().getAddr());
		holder.content.setText("" + list.get(position).getUnit().getPerson());
		// The label ends with the enroll count in parentheses, so a count of 12 gives a label
		// ending in (12人).
		holder.signUp.setText("免费报名" + "(" + list.get(position).getEnroll() + "人)");
		// Listeners are set again on every bind, so a recycled row's buttons act on the current
		// position and not on the one the row was first built for.
		holder.signUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("signUp");
				Intent intent = new Intent(context, EntryActivity.class);
				intent.putExtra("jobTitle", list.get(position).getTitle());
				intent.putExtra("jobId", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		holder.advisory.setText("咨询" + "(" + list.get(position).getConsult() + "条)");
		holder.advisory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("advisory");
				Intent intent = new Intent(context, ConsultActivity.class);
				intent.putExtra("jobTitle", list.get(position).getTitle());
				intent.putExtra("jobId", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private TextView title, name, salary, shop, addr, distance, content, time;
		private ImageView pic, gzrz;
		private Button signUp, advisory;
	}

}
