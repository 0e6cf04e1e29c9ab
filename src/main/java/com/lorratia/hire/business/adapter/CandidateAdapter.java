/*
 * Shows candidate beans in a list, building a CandidateItemView for each row and binding the bean
 * to it. Tapping the row's linear_click area looks up the member by the bean's member id through
 * the application singleton. It then opens RecommendUserInfoActivity with that member as "entity"
 * and "init" naming this adapter. setCandidate replaces the held items and redraws.
 */
package com.lorratia.hire.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.business.model.CandidateModel;
import com.lorratia.hire.business.view.itemview.CandidateItemView;
import com.lorratia.hire.entity.MemberEntity;
import com.lorratia.hire.ui.RecommendUserInfoActivity;

import java.util.List;

public class CandidateAdapter extends ArrayAdapter<CandidateModel.CandidateBean>{
	private Context context;

	public CandidateAdapter(Context context,List<CandidateModel.CandidateBean> resumeList){
		super(context,0,resumeList);
		this.context=context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds a new row instead of recycling one.
		CandidateItemView itemView = new CandidateItemView(getContext(), parent);
		LinearLayout linear=(LinearLayout) itemView.findViewById(R.id.linear_click);
		linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bean is read again at tap time through the captured final position, so it is
				// whatever sits at that position when the row is tapped.
				MemberEntity entity= LorratiaApplication.getInstance().getMemberById(getItem(position).getMemberId());
				Intent intent=new Intent(context,RecommendUserInfoActivity.class);
				intent.putExtra("init","CandidateAdapter");
				intent.putExtra("entity", entity);
				context.startActivity(intent);
			}
		});
		itemView.setCandidate(getItem(position));
		return itemView;
	}
	
	public void setCandidate(List<CandidateModel.CandidateBean> candidateList){
		// Emptying first makes the held items exactly the given list's items, in order, instead of
		// appending them to the old ones.
		clear();
		addAll(candidateList);
		notifyDataSetChanged();
	}
}
