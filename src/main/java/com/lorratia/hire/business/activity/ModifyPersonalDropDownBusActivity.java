/*
 * Lets the user pick one value from a single-choice list and save it to the server as the unit's
 * size. onCreate reads the modifyFlag extra and builds either a list from CoreDateManager's
 * company-size list or a fixed HR/老板 pair. Item clicks arrive as MESSAGE_BUSINESS_CHECKED_CLICKED
 * messages, and onHandleMessage keeps exactly one item checked. Save posts the checked value with
 * the unitId to ServerUrl.modifyUnit. A success response updates the cached login size and sends a
 * message that finishes the screen; a transport failure sends the error text, which is shown as a
 * toast.
 */
package com.lorratia.hire.business.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.inject.InjectUtils;
import com.lorratia.hire.business.inject.annotation.ViewInject;
import com.lorratia.hire.business.manager.CoreDateManager;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.business.model.CompanySizeEnumModel;
import com.lorratia.hire.business.view.PersonalInfoView;
import com.lorratia.hire.business.view.itemview.CheckItemView;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.LogUtil;
import com.lorratia.hire.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPersonalDropDownBusActivity extends BaseBusActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	@ViewInject(id = R.id.text_b_modify_title)
	private TextView mTxtTitle;

	/**
	 * 4 - 规模
	 * 
	 * 其他 - HR / 老板
	 */
	private int mFlag;

	/**
	 * Holds every item created by initHR or initCompanySize, in display order; onHandleMessage,
	 * getChecked and the default-selection step all scan it.
	 */
	private List<CheckItemView> mCheckList;

	@ViewInject(id = R.id.btn_b_modify_save)
	private Button mBtnSave;

	@ViewInject(id = R.id.btn_b_modify_cancel)
	private Button mBtnCancel;

	@ViewInject(id = R.id.layout_checkItem)
	private LinearLayout mLayoutPool;

	@ViewInject(id = R.id.note_b_modify_empty)
	private TextView mNoteEmpty;

	public ModifyPersonalDropDownBusActivity() {
		mCheckList = new ArrayList<CheckItemView>();
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case BusinessConstant.MESSAGE_BUSINESS_CHECKED_CLICKED:
			// Items are matched by reference, so only the exact view instance carried in msg.obj
			// stays checked and all others are cleared.
			CheckItemView item = (CheckItemView) msg.obj;
			for (CheckItemView check : mCheckList) {
				if (check == item) {
					check.setChecked(true);
				} else {
					check.setChecked(false);
				}
			}
			break;
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_MODIFY_PERSONAL_SUCCESS:
			finish();
			break;
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_MODIFY_PERSONAL_FAILED:
			// msg.obj must be a String here; onFailure below sends strMsg under this id.
			CustomToast.showToast(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_modify_personal_dropdown);
		// Injection has to run before init, which uses the injected buttons and layouts.
		InjectUtils.inject(this);
		mFlag = getIntent().getExtras().getInt("modifyFlag", 1);
		init();
	}

	private void init() {

		mBtnCancel.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);

		if (mFlag == PersonalInfoView.FLAG_SCOPE) {
			initCompanySize();
		} else {
			initHR();
		}
	}

	private void initHR() {
		CheckItemView itemHR = new CheckItemView(this, "HR", "HR");
		CheckItemView itemBoss = new CheckItemView(this, "老板", "老板");
		mCheckList.add(itemHR);
		mCheckList.add(itemBoss);
		mLayoutPool.addView(itemHR);
		mLayoutPool.addView(itemBoss);

		// A stored size of "老板" preselects the boss item; null or any other value, for example
		// "HR", preselects HR, so one item always starts checked.
		String size = CoreDateManager.getInstance().getLoginInfo().getSize();
		if (size != null && size.equals("老板")) {
			itemBoss.setChecked(true);
		} else {
			itemHR.setChecked(true);

		}
	}

	private void initCompanySize() {
		List<CompanySizeEnumModel.CompanySizeBean> companySizeList = CoreDateManager.getInstance().getCompanySizeList();
		CompanySizeEnumModel.CompanySizeBean companySizeThis = CoreDateManager.getInstance().getCompanySizeThis();
		boolean flag = false;
		if (companySizeList != null && companySizeList.size() > 0) {
			showRadio();
			for (CompanySizeEnumModel.CompanySizeBean item : companySizeList) {
				CheckItemView c = new CheckItemView(this, item.getName(), item.getId());
				mCheckList.add(c);
				mLayoutPool.addView(c);
				// Uses reference equality, so the current bean matches only if it is the same
				// object as an entry in the list; flag stops after the first match.
				if (!flag && companySizeThis != null && companySizeThis == item) {
					c.setChecked(true);
					flag = true;
				}
			}
			// Example: with three sizes and no matching current bean, flag stays false and the
			// first size is checked.
			if (!flag) {
				mCheckList.get(0).setChecked(true);
			}
		} else {
			// For a null or empty list, mCheckList stays empty, so getChecked returns "" and save
			// sends nothing.
			showNote();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_b_modify_save:
			asycModify();
			break;
		case R.id.btn_b_modify_cancel:
			finish();
			break;
		}
	}

	/**
	 * Returns the value of the first checked item, or "" when none is checked, which makes
	 * asycModify stop before any request.
	 */
	private String getChecked() {
		for (CheckItemView item : mCheckList) {
			if (item.isChecked()) {
				return item.getValue();
			}
		}
		return "";
	}

	protected void asycModify() {

		String unitId = CoreDateManager.getInstance().getUnitId();
		// Without a unit id, the method returns quietly with no request and no message.
		if (StringUtils.isEmpty(unitId)) {
			return;
		}
		final String size = getChecked();

		if (StringUtils.isEmpty(size)) {
			return;
		}

		AjaxParams params = new AjaxParams();
		params.put("unitId", CoreDateManager.getInstance().getUnitId());
		params.put("size", size);
		// A five-character random key is sent together with a code that StringUtils.getCode
		// derives from it.
		String random = StringUtils.getRandomForLen(5);
		params.put("key", random);
		params.put("code", StringUtils.getCode(random));

		LogUtil.d("Test", "http request >>> parems > " + params.getParamString());
		showProgressDialog();
		FinalHttp fh = new FinalHttp();
		fh.post(ServerUrl.modifyUnit, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				hideProgressDialog();
				LogUtil.d("Test", "http response success >>> " + t);
				if (t != null) {
					try {
						JSONObject obj = new JSONObject(t.toString());
						// Only a response that parses as JSON and has a code field of 100 updates
						// the cache and sends the success message.
						if (obj.getInt("code") == 100) {

							// Updating the cached login info means initHR preselects the saved
							// value the next time this screen opens.
							CoreDateManager.getInstance().getLoginInfo().setSize(size);

							MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_MODIFY_PERSONAL_SUCCESS, null);
						}
					} catch (JSONException e) {
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				hideProgressDialog();
				t.printStackTrace();
				LogUtil.d("Test", "http response onFailure >>> " + t.getMessage() + " @ " + strMsg);
				// strMsg becomes msg.obj, which the failure case in onHandleMessage shows as a
				// toast.
				MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_MODIFY_PERSONAL_FAILED, strMsg);
			}

		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	private void showRadio() {
		mLayoutPool.setVisibility(View.VISIBLE);
		mNoteEmpty.setVisibility(View.GONE);
	}

	private void showNote() {
		mNoteEmpty.setVisibility(View.VISIBLE);
		mLayoutPool.setVisibility(View.GONE);
	}
}
