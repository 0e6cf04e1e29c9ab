/*
 * Shows one option that can be marked as selected, and carries a name and a value. A tap on the
 * label does not change the mark; it posts this view on MessageCenter. The checked state changes
 * only through setChecked, which also recolors the label.
 */
package com.lorratia.hire.business.view.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.inject.InjectUtils;
import com.lorratia.hire.business.inject.annotation.ViewInject;
import com.lorratia.hire.business.message.MessageCenter;

/**
 * 勾选列表
 * 
 * 
 */
public class CheckItemView extends LinearLayout {
	@ViewInject(id = R.id.txt_b_check_item_name)
	private TextView mTxtName;
	private boolean isChecked;
	private String mName;
	private String mValue;

	public CheckItemView(Context context,String name,String value) {
		super(context);
		mName = name;
		mValue = value;
		init();
	}

	private void init() {
		// Inflated with no parent, so the layout's own root params are dropped; addView supplies
		// MATCH_PARENT in both directions instead.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_check_business, null);
		InjectUtils.inject(view, this);
		addView(view,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTxtName.setText(mName);
		// Every item starts unchecked, with a white label background.
		setChecked(false);
		mTxtName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_BUSINESS_CHECKED_CLICKED, CheckItemView.this);
			}
		});
	}
	/**
	 * Stores the flag and picks the label background from it, so isChecked and the color never
	 * differ.
	 */
	public void setChecked(boolean checked){
		isChecked = checked;
		if (isChecked) {
			mTxtName.setBackgroundColor(getResources().getColor(R.color.text_b_main_buttom_on));
		}else{
			mTxtName.setBackgroundColor(getResources().getColor(android.R.color.white));
		}
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}
	public boolean isChecked(){
		return isChecked;
	}

}
