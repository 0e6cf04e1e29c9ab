/*
 * Shows one job posting row with its station name, view count and talk count. The constructor
 * inflates the row and injects the three text fields, and setJob binds a JobBean and fills all
 * three texts.
 */
package com.lorratia.hire.business.view.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.business.inject.InjectUtils;
import com.lorratia.hire.business.inject.annotation.ViewInject;
import com.lorratia.hire.business.model.JobListModel;

/**
 * 职位列表条目Item
 *
 */
public class JobItemView extends LinearLayout {

	@ViewInject(id=R.id.text_b_me_item_name)
	private TextView mTxtName;
	@ViewInject(id=R.id.text_b_me_item_see_count)
	private TextView mTxtSeeCount;
	@ViewInject(id=R.id.text_b_me_item_talk_count)
	private TextView mTxtTalkCount;
	private JobListModel.JobBean mBean;
	public JobItemView(Context context,ViewGroup parent) {
		super(context);
		init(parent);
	}
	private void init(ViewGroup parent) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_business_job, parent,false);
		InjectUtils.inject(view, this);
		addView(view);
	}
	public void setJob(JobListModel.JobBean bean){
		mBean = bean;
		mTxtName.setText(getStr(bean.getStation()));
		// A null or empty view count shows as 0 after the prefix string, because getStr turns null
		// into empty and getZero turns empty into "0".
		mTxtSeeCount.setText(getResources().getString(R.string.pre_b_me_see_count)+getZero(getStr(bean.getViewCount())));
		// getStr("0") returns "0", so the talk count always reads 0 followed by the suffix string.
		mTxtTalkCount.setText(getZero(getStr("0"))+getResources().getString(R.string.postfix_b_me_talk_count));
	}
	
	private String getStr(String str){
		return str == null ? "" : str;
	}
	private String getZero(String str){
		return str.equals("") ? "0" : str;
	}
}
