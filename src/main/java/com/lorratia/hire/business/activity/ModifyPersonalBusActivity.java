/*
 * Lets the user edit one field of the business profile, with the field picked by the "modifyFlag"
 * intent extra. onCreate injects the views, reads the flag, wires both buttons and fills the
 * editor from the cached login info. Save posts the text to ServerUrl.modifyUnit along with the
 * unit id and a key/code pair. On response code 100 the callback updates the cached login info and
 * sends a success message through MessageCenter; otherwise it sends a failure message.
 * onHandleMessage reacts to those same constants by finishing or showing a toast. mFlag is the
 * shared state that selects the same field in initView, in the request and in the cache update.
 */
package com.lorratia.hire.business.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.inject.InjectUtils;
import com.lorratia.hire.business.inject.annotation.ViewInject;
import com.lorratia.hire.business.manager.CoreDateManager;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.business.view.PersonalInfoView;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.LogUtil;
import com.lorratia.hire.util.StringUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [修改个人信息].
 * 
 */
public class ModifyPersonalBusActivity extends BaseBusActivity implements View.OnClickListener {

	/** [名称]. */
	@ViewInject(id = R.id.text_b_modify_title)
	private TextView mTxtTitle;

	/** [修改信息]. */
	@ViewInject(id = R.id.edit_b_modify_info)
	private EditText mEditModifyInfo;

	/** [取消按钮]. */
	@ViewInject(id = R.id.btn_b_modify_cancel)
	private Button mBtnCancel;

	/** [保存按钮]. */
	@ViewInject(id = R.id.btn_b_modify_save)
	private Button mBtnSave;

	/** [修改标识]. */
	private int mFlag;

	@Override
	protected void onHandleMessage(Message msg) {
		// These are the two constants that the HTTP callback in asycModify sends through
		// MessageCenter.
		switch (msg.what) {
		// 失败显示
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_MODIFY_PERSONAL_FAILED:
			// msg.obj carries the text chosen by the callback: the server's "desp", the network
			// error message, or the fixed fallback "操作失败".
			CustomToast.showToast(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT);
			break;
		// 成功后退出
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_MODIFY_PERSONAL_SUCCESS:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_modefy_personal_info);
		// Views must be injected before init() runs, because init and initView use the annotated
		// fields.
		InjectUtils.inject(this);

		// If the extras lack the key, the flag becomes 1.
		mFlag = getIntent().getExtras().getInt("modifyFlag", 1);

		init();
	}

	/**
	 * [按钮点击初始化].
	 */
	private void init() {
		mBtnCancel.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);

		initView();
	}

	/**
	 * [初始化输入框].
	 */
	private void initView() {
		String flagText = "";
		String defaultValue = "";
		switch (mFlag) {
		case PersonalInfoView.FLAG_NAME: // 简称
			flagText = getResources().getString(R.string.text_b_personal_name);
			defaultValue = CoreDateManager.getInstance().getLoginInfo().getSimName();
			break;
		case PersonalInfoView.FLAG_POSITION: // 职位
			flagText = getResources().getString(R.string.text_b_personal_position);
			defaultValue = CoreDateManager.getInstance().getLoginInfo().getPosition();
			break;
		case PersonalInfoView.FLAG_URL: // 网址
			flagText = getResources().getString(R.string.text_b_personal_url);
			defaultValue = CoreDateManager.getInstance().getLoginInfo().getUrl();
			break;
		case PersonalInfoView.FLAG_MAIL: // 邮箱
			flagText = getResources().getString(R.string.text_b_personal_mail);
			defaultValue = CoreDateManager.getInstance().getLoginInfo().getEmail();
			break;
		case PersonalInfoView.FLAG_COMPANY_NAME: // 公司名称
			flagText = getResources().getString(R.string.text_b_personal_company_name);
			defaultValue = CoreDateManager.getInstance().getLoginInfo().getName();
			break;
		case PersonalInfoView.FLAG_ADDR: // 地址
			flagText = getResources().getString(R.string.text_b_personal_addr);
			defaultValue = CoreDateManager.getInstance().getLoginInfo().getAddress();
			break;
		default:
			break;
		}
		// The title and the hint use the same prefix; a flag that matches no case leaves flagText
		// empty, so only the prefix appears.
		mTxtTitle.setText(getResources().getString(R.string.pre_b_modify_title) + flagText);
		mEditModifyInfo.setHint(getResources().getString(R.string.pre_b_modify_title) + flagText);
		// The editor is prefilled only when the cached value is non-empty, so an unset field shows
		// the hint instead.
		if (!StringUtils.isEmpty(defaultValue)) {
			mEditModifyInfo.setText(defaultValue);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_b_modify_save: // 保存
			asycModify();
			break;
		case R.id.btn_b_modify_cancel: // 取消
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 直接请求修改企业信息.
	 */
	protected void asycModify() {
		final String modifyStr = mEditModifyInfo.getText().toString();

		// Empty input returns silently, with no request and no toast.
		if (StringUtils.isEmpty(modifyStr)) {
			return;
		}

		// Without a unit id no request is sent, and the user sees a toast instead.
		if (StringUtils.isEmpty(CoreDateManager.getInstance().getUnitId())) {
			CustomToast.showToast(getApplicationContext(), "企业信息获取失败", Toast.LENGTH_SHORT);
			return;
		}

		AjaxParams params = new AjaxParams();
		params.put("unitId", CoreDateManager.getInstance().getUnitId());
		// Each flag maps to one server parameter name; an unmatched flag sends only unitId, key
		// and code.
		switch (mFlag) {
		case PersonalInfoView.FLAG_NAME:
			params.put("simpleName", modifyStr);
			break;
		case PersonalInfoView.FLAG_POSITION:
			params.put("position", modifyStr);
			break;
		case PersonalInfoView.FLAG_MAIL:
			params.put("email", modifyStr);
			break;
		case PersonalInfoView.FLAG_COMPANY_NAME:
			params.put("name", modifyStr);
			break;
		case PersonalInfoView.FLAG_URL:
			params.put("companyUrl", modifyStr);
			break;
		case PersonalInfoView.FLAG_ADDR:
			params.put("address", modifyStr);
			break;
		default:
			break;
		}

		// A fresh 5-character random key is sent together with the code that StringUtils.getCode
		// derives from it, so every request carries a new pair.
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));

		LogUtil.d("Test", "http request >>> parems > " + params.getParamString());
		// The dialog is hidden as the first step of both onSuccess and onFailure.
		showProgressDialog();
		new FinalHttp().post(ServerUrl.modifyUnit, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				hideProgressDialog();
				LogUtil.d("Test", "http response success >>> " + t);
				try {
					if (null != t) {
						JSONObject jsonObject = new JSONObject(t.toString());
						// Only code 100 counts as success. Any other code reads "desp" as the
						// error text; if "desp" is absent, getString throws JSONException and the
						// catch below sends "操作失败".
						if (100 == jsonObject.getInt("code")) {
							// The cache is updated only after the server confirms. This mapping
							// must stay aligned with the getters in initView and the parameter
							// names above.
							switch (mFlag) {
							case PersonalInfoView.FLAG_NAME:
								CoreDateManager.getInstance().getLoginInfo().setSimName(modifyStr);
								break;
							case PersonalInfoView.FLAG_POSITION:
								CoreDateManager.getInstance().getLoginInfo().setPosition(modifyStr);
								break;
							case PersonalInfoView.FLAG_MAIL:
								CoreDateManager.getInstance().getLoginInfo().setEmail(modifyStr);
								break;
							case PersonalInfoView.FLAG_COMPANY_NAME:
								CoreDateManager.getInstance().getLoginInfo().setName(modifyStr);
								break;
							case PersonalInfoView.FLAG_URL:
								CoreDateManager.getInstance().getLoginInfo().setUrl(modifyStr);
								break;
							case PersonalInfoView.FLAG_ADDR:
								CoreDateManager.getInstance().getLoginInfo().setAddress(modifyStr);
								break;
							default:
								break;
							}

							// The success message makes onHandleMessage finish the activity.
							MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_MODIFY_PERSONAL_SUCCESS, null);
						} else {
							String desp = jsonObject.getString("desp");
							MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_MODIFY_PERSONAL_FAILED, desp);
						}
					} else {
						// A null response body is treated as a failure with the generic text.
						MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_MODIFY_PERSONAL_FAILED, "操作失败");
					}
				} catch (JSONException e) {
					MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_MODIFY_PERSONAL_FAILED, "操作失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				hideProgressDialog();
				t.printStackTrace();
				LogUtil.d("Test", "http response onFailure >>> " + t.getMessage() + " @ " + strMsg);
				// strMsg from the HTTP layer becomes the toast text.
				MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_MODIFY_PERSONAL_FAILED, strMsg);
			}
		});
	}

}
