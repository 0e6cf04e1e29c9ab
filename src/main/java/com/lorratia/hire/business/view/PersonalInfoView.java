/*
 * Shows the logged-in business user's personal and company details as seven tappable rows, and
 * opens an edit screen when a row is tapped. Construction inflates the layout, fills the annotated
 * fields through InjectUtils and gives every row one shared click listener. If the user is logged
 * in, the rows are filled from CoreDateManager's cached login info and the manager is asked to
 * fetch personal info; if not, the whole info block is hidden. reflash is public so callers can
 * re-fill the rows after the data changes. Each tap starts an activity and passes the row's flag
 * in the "modifyFlag" extra.
 */
package com.lorratia.hire.business.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.business.activity.ModifyPersonalBusActivity;
import com.lorratia.hire.business.activity.ModifyPersonalDropDownBusActivity;
import com.lorratia.hire.business.inject.InjectUtils;
import com.lorratia.hire.business.inject.annotation.ViewInject;
import com.lorratia.hire.business.manager.CoreDateManager;
import com.lorratia.hire.business.manager.LoginHelper;
import com.lorratia.hire.business.model.CompanySizeEnumModel;
import com.lorratia.hire.util.StringUtils;

public class PersonalInfoView extends LinearLayout {
	
	/**
	 * These values travel as the "modifyFlag" extra so the edit screen knows which field to
	 * change: FLAG_SCOPE goes to the drop-down activity and every other flag goes to
	 * ModifyPersonalBusActivity.
	 */
	public static final int FLAG_NAME = 1;
	public static final int FLAG_POSITION = 2;
	public static final int FLAG_MAIL = 3;
	public static final int FLAG_SCOPE = 4;
	public static final int FLAG_URL = 5;
	public static final int FLAG_COMPANY_NAME = 6;
	public static final int FLAG_ADDR = 7;
	
	@ViewInject(id=R.id.btn_b_personal_name)
	private LinearLayout mBtnName;
	@ViewInject(id=R.id.btn_b_personal_position)
	private LinearLayout mBtnPosition;
	@ViewInject(id=R.id.btn_b_personal_mail)
	private LinearLayout mBtnMail;
	@ViewInject(id=R.id.btn_b_personal_scope)
	private LinearLayout mBtnScope;
	@ViewInject(id=R.id.btn_b_personal_url)
	private LinearLayout mBtnUrl;
	@ViewInject(id=R.id.btn_b_personal_company_name)
	private LinearLayout mBtnCompangName;
	@ViewInject(id=R.id.btn_b_personal_addr)
	private LinearLayout mBtnAddr;
	
	@ViewInject(id=R.id.text_b_personal_name)
	private TextView mTxtName;
	@ViewInject(id=R.id.text_b_personal_position)
	private TextView mTxtPosition;
	@ViewInject(id=R.id.text_b_personal_mail)
	private TextView mTxtMail;
	@ViewInject(id=R.id.text_b_personal_scope)
	private TextView mTxtScope;
	@ViewInject(id=R.id.text_b_personal_url)
	private TextView mTxtUrl;
	@ViewInject(id=R.id.text_b_personal_company_name)
    private TextView mTxtCompanyName;
	@ViewInject(id=R.id.text_b_personal_addr)
	private TextView mTxtAddr;
	
	@ViewInject(id=R.id.my_info)
	private LinearLayout my_info;

	
	public PersonalInfoView(Context context) {
		super(context);
		init();
	}
	
	public PersonalInfoView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	private void init() {
		
		// The layout is inflated without a parent and then added as this view's only child.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_business_personal_info, null);
		// Injection must come before the listener wiring below, because those calls dereference
		// the injected rows.
		InjectUtils.inject(v, this);
		addView(v);
		
		mBtnName.setOnClickListener(mOnClickListener);
		mBtnPosition.setOnClickListener(mOnClickListener);
		mBtnScope.setOnClickListener(mOnClickListener);
		mBtnMail.setOnClickListener(mOnClickListener);
		mBtnUrl.setOnClickListener(mOnClickListener);
		mBtnCompangName.setOnClickListener(mOnClickListener);
		mBtnAddr.setOnClickListener(mOnClickListener);
        //判断是否已登录，showUI
        if(LoginHelper.getInstance().isHasLogin()){
            my_info.setVisibility(VISIBLE);
            // The cached values are shown first so the rows are never blank. The fetched info is
            // only shown once reflash is called again, because nothing in this class reads it back
            // after asycPersonalInfo.
            reflash();//先填充
            CoreDateManager.getInstance().asycPersonalInfo();
        }else{
            my_info.setVisibility(GONE);
        }

	}
	
	/**
	 * Re-reads each field from CoreDateManager's login info. Name, position, mail and scope use
	 * the "top" hint string, and url, company name and address use the "bottom" hint string.
	 */
	public void reflash() {
		setText(mTxtName, CoreDateManager.getInstance().getLoginInfo().getSimName(),
				getResources().getString(R.string.postfix_b_me_personal_hini_input_top));
		setText(mTxtPosition, CoreDateManager.getInstance().getLoginInfo().getPosition(),
				getResources().getString(R.string.postfix_b_me_personal_hini_input_top));
		setText(mTxtMail, CoreDateManager.getInstance().getLoginInfo().getEmail(),
				getResources().getString(R.string.postfix_b_me_personal_hini_input_top));
		// Scope shows the name of the current company-size bean; when there is none, the empty
		// string makes setText show the hint instead.
		String strName = "";
		CompanySizeEnumModel.CompanySizeBean data = CoreDateManager.getInstance().getCompanySizeThis();
		if (data != null)
			strName = data.getName();

		setText(mTxtScope, strName,
				getResources().getString(R.string.postfix_b_me_personal_hini_input_top));
		
		setText(mTxtUrl, CoreDateManager.getInstance().getLoginInfo().getUrl(),
				getResources().getString(R.string.postfix_b_me_personal_hini_input_buttom));
		
		setText(mTxtCompanyName, CoreDateManager.getInstance().getLoginInfo().getName(),
				getResources().getString(R.string.postfix_b_me_personal_hini_input_buttom));
		
		
		
		setText(mTxtAddr, CoreDateManager.getInstance().getLoginInfo().getAddress(),
				getResources().getString(R.string.postfix_b_me_personal_hini_input_buttom));
	}
	
	/**
	 * When StringUtils.isEmpty reports the content as empty, the hint text is shown in the hint
	 * colour; otherwise the content is shown in the normal colour. For example, an address of ""
	 * shows the bottom hint greyed, while "5 Main St" shows that text plainly.
	 */
	private void setText(TextView txt,String content,String defauleView) {

		if (StringUtils.isEmpty(content)) {
			txt.setText(defauleView);
			txt.setTextColor(getResources().getColor(R.color.bg_b_me_personal_text_hini));
		} else {
			txt.setText(content);
			txt.setTextColor(getResources().getColor(R.color.bg_b_me_personal_text));
		}
	}
	
	/**
	 * One listener serves all seven rows and tells them apart by view id; an id it does not know
	 * does nothing.
	 */
	private OnClickListener mOnClickListener = new	OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_b_personal_name:
				goModift(FLAG_NAME);
				break;
			case R.id.btn_b_personal_position:
				goModift(FLAG_POSITION);
				break;
			case R.id.btn_b_personal_mail:
				goModift(FLAG_MAIL);
				break;
			case R.id.btn_b_personal_scope:
				goModiftDropDown(FLAG_SCOPE);
				break;
			case R.id.btn_b_personal_url:
				goModift(FLAG_URL);
				break;
			case R.id.btn_b_personal_company_name:
				goModift(FLAG_COMPANY_NAME);
				break;
			case R.id.btn_b_personal_addr:
				goModift(FLAG_ADDR);
				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * Opens the text edit screen; the flag is the only data passed, so the edit screen must load
	 * the current value itself.
	 */
	private void goModift(int flag) {
		
		Intent i = new Intent();
		i.setClass(this.getContext(), ModifyPersonalBusActivity.class);
		
		i.putExtra("modifyFlag", flag);
		
		this.getContext().startActivity(i);
	}
	private void goModiftDropDown(int flag) {
		
		Intent i = new Intent();
		i.setClass(this.getContext(), ModifyPersonalDropDownBusActivity.class);
		
		i.putExtra("modifyFlag", flag);
		
		this.getContext().startActivity(i);
	}
}
