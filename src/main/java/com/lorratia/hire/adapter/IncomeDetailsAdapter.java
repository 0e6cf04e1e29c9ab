/*
 * Shows income records as rows of an Android list view. Each getView call either reuses a recycled
 * row or inflates a new one, keeps the row's child views in a ViewHolder stored as the view tag,
 * and fills them from the entity at that position. The adapter holds the constructor's list by
 * reference, so getCount follows that list's current size.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.common.Constants;
import com.lorratia.hire.entity.IncomeDetailsEntity;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailsAdapter extends BaseAdapter {

	List<IncomeDetailsEntity> list = new ArrayList<IncomeDetailsEntity>();

	Context context;

	public IncomeDetailsAdapter(Context context,
			List<IncomeDetailsEntity> list) {

		this.context = context;

		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);

		ViewHolder holder = null;

		// A null convertView means there is no recycled row, so a new one is inflated, its views
		// are looked up once and cached in the tag; otherwise the cached holder is read back from
		// the tag.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_income_details, null);

			holder.inviteIv = (ImageView) convertView.findViewById(R.id.inviteIv);

			holder.userNameTv = (TextView) convertView.findViewById(R.id.userNameTv);
			
			holder.addNumTv = (TextView) convertView.findViewById(R.id.addNumTv);
			
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			
			holder.checkTipTv = (TextView) convertView.findViewById(R.id.checkTipTv);
			
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		IncomeDetailsEntity entity = list.get(position);
		
		// Both branches set the icon and both text colours, so a recycled row never keeps the
		// colours of the entry it showed before.
		if(entity.isFlag()) {
			
			holder.inviteIv.setImageResource(R.drawable.invite_direct);
			
			holder.userNameTv.setTextColor(context.getResources().getColor(R.color.invite_direct));
			
			holder.addNumTv.setTextColor(context.getResources().getColor(R.color.invite_direct));
			
		} else {
			
			holder.inviteIv.setImageResource(R.drawable.invite_indirect);
			
			holder.userNameTv.setTextColor(context.getResources().getColor(R.color.invite_indirect));
			
			holder.addNumTv.setTextColor(context.getResources().getColor(R.color.invite_indirect));
		
		}
		
		holder.userNameTv.setText(entity.getName());
		
		// The income is prefixed with a plus sign, so an income of 20 reads "+20".
		holder.addNumTv.setText("+" + entity.getIncome());
		
		holder.timeTv.setText(entity.getDateStr());
		
		// The tip text comes from a shared map keyed by the entry's verification value.
		holder.checkTipTv.setText(Constants.verifyTipMap.get(entity.getVerification()));
		
		return convertView;
	}

	public class ViewHolder {

		private ImageView inviteIv;

		private TextView userNameTv;
		
		private TextView addNumTv;
		
		private TextView timeTv;
		
		private TextView checkTipTv;
	}

}
