/*
 * Lets a signed-in member register another worker by name, phone, age, sex, hometown and position,
 * sending the data as a GET URL through GetRequestValue. getViews wires the views and listeners
 * and reads the member id from the "login" preferences. sex, postionid and address are then set by
 * the radio group, the job checkbox, and the two picker activities whose results arrive in
 * onActivityResult. onClick validates the input and passes the URL from registerUserExUrl to
 * value.getResult. The reply comes back to handler, which shows a message, finishes on success,
 * and dismisses the progress dialog.
 */
package com.lorratia.hire.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.override.OverrideFragment;
import com.lorratia.hire.ui.CityLocationActivity;
import com.lorratia.hire.ui.SelectFirstClassificationActivity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.util.SIMCardInfo;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description   帮忙注册工友的Fragment
 */
public class HelpRelativesRegisterFragment extends OverrideFragment implements View.OnClickListener {
	private View mView;
	private GetRequestValue value;
	private EditText nameEdt;
	private EditText phoneEdt;
	private EditText ageEdt;
	private CheckBox jobCheckBox;
	private Button send;
	private Button cancel;
	private RadioGroup group;
	 private CustomProgressDialog mDialog = null;    // 等待对话框
	 private String name ;
	 private String phone ;
	 private String age;
 	 /**
 	  * Sent as the sex parameter: 0 by default, 1 when the checked button's text equals the string
 	  * tested in the radio listener.
 	  */
 	 private Long sex = 0l ;//男默认为0
 	private SharedPreferences spf = null;
	/**
	 * Member id read once from "tmId"; 0 if absent.
	 */
	private int id = 0;
	/**
	 * Sent as postionid; stays 0 until a position comes from preferences or from the picker.
	 */
	int postionid = 0;
	TextView selectJobTv;
	/**
	 * Stays null until a city is returned; registerUserExUrl then sends an empty address.
	 */
	private String address ; //工友的地址
	TextView hometownTv ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_relatives_register, container, false);
		value = new GetRequestValue();
		getViews();
		
		 return mView;	
		
	}

	private void getViews() {
		nameEdt = (EditText) mView.findViewById(R.id.nameEdt);
		phoneEdt = (EditText) mView.findViewById(R.id.phoneEdt);
		ageEdt = (EditText) mView.findViewById(R.id.ageEdt);
		jobCheckBox = (CheckBox) mView.findViewById(R.id.jobCheckBox);
		send = (Button) mView.findViewById(R.id.send);
		send.setOnClickListener(this);
		
		cancel = (Button) mView.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		
		group = (RadioGroup) mView.findViewById(R.id.sexRadioGroup);
		selectJobTv = (TextView) mView.findViewById(R.id.selectJobTv);
		 selectJobTv.setOnClickListener(this);
		 
		 hometownTv = (TextView) mView.findViewById(R.id.hometownTv);
		 hometownTv.setOnClickListener(this);
		 
		 mDialog = new CustomProgressDialog(getActivity());
		 
		 spf = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		 id = spf.getInt("tmId", 0);
		 group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Looks up the checked button by id so its label can decide the sex code.
				int radioButtonId = arg0.getCheckedRadioButtonId();
				//根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton)mView.findViewById(radioButtonId);
				 String sexStr = rb.getText().toString();
				if("\u5973".equals(sexStr)){
					sex = 1l;
				}else {
					sex = 0l;
				}
			}
		});
		 
		 jobCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					// Checking the box reuses the member's own stored "tmPosition"; parseInt
					// throws if it is not a decimal integer.
					String tmPostion = spf.getString("tmPosition", null);
					if (StringUtils.isNotNull(tmPostion)) {
						postionid = Integer.parseInt(tmPostion);
						// Clears the picked job label, since the member's own position now takes
						// its place.
						selectJobTv.setText("");
					}else {
						CustomToast.showToast(getActivity(), "\u60a8\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u8fc7\u81ea\u5df1\u7684\u5c97\u4f4d",Toast.LENGTH_SHORT);
						// Unchecking fires this listener again with isChecked false, which does
						// nothing.
						jobCheckBox.setChecked(false);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			name = nameEdt.getText().toString().trim();
			phone = phoneEdt.getText().toString().trim();
			age = ageEdt.getText().toString().trim();
			 // Checks run in order and only the first failure is shown; age and hometown are
			 // optional.
			 if(StringUtils.isEmpty(name)){
				 CustomToast.showToast(getActivity(), "\u8bf7\u8f93\u5165\u59d3\u540d", Toast.LENGTH_SHORT);
			 }else if(StringUtils.isEmpty(phone)){
				 CustomToast.showToast(getActivity(), "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a",Toast.LENGTH_SHORT); 
			 }else if (!StringUtils.checkMobile(phone)) {
				 CustomToast.showToast(getActivity(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT);
			 }else{
				 // When offline, nothing is shown and no request is sent.
				 if (LorratiaApplication.isNetworkConnected(getActivity())) {
					 mDialog.show();
					 // The dialog stays up until handler dismisses it after the reply.
					 mDialog.setCanceledOnTouchOutside(false);
					 value.getResult(registerUserExUrl(id, sex, name, address, phone, age, postionid), handler);
				 }
			 }
			
			break;
		case R.id.cancel:
			getActivity().finish();
			break;
		case R.id.selectJobTv:
			Intent categroy = new Intent(getActivity(), SelectFirstClassificationActivity.class);
			// Request codes 100 and 101; onActivityResult branches on the result code, matching
			// these same numbers.
			startActivityForResult(categroy, 100);
			break;
		 
		case R.id.hometownTv:
			Intent city = new Intent(getActivity(), CityLocationActivity.class);
			startActivityForResult(city, 101);
			break;
		 
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked position replaces the own-position option, so the checkbox is cleared.
		if (resultCode  == 100) {
			postionid = data.getIntExtra("id", 0);
			 String name = data.getStringExtra("name");
			 selectJobTv.setText(""+name);
			 jobCheckBox.setChecked(false);
		}
		if (resultCode  == 101) {
			address = data.getStringExtra("city");
			hometownTv.setText(""+address);
			
		}
	}
	
	
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Only what-value 2184 is handled; any other message just dismisses the dialog below.
            case 2184:  //获取string返回值
                if (msg.obj != null && !"".equals(msg.obj)) {
                    String josn = msg.obj.toString() + "";
                    System.out.println("-------"+josn);
                    try {
                        JSONObject obj = new JSONObject(josn);
                        // 100 shows a message and finishes the host activity; 101 and 102 show the
                        // server's "desp" text; 103 shows a fixed message; other codes show
                        // nothing.
                        switch (obj.getInt("code")) {
						case 100:
							CustomToast.showToast(getActivity(), "\u606d\u559c\uff01\u60a8\u5e2e\u5fd9\u6ce8\u518c\u7684\u5de5\u53cb\u82e5\u767b\u5f55\u6210\u529f\uff0c\u5956\u52b12\u4e2a\u732b\u5e01", Toast.LENGTH_SHORT);
							getActivity().finish();
							break;
						case 101:
                    		CustomToast.showToast(getActivity(), obj.getString("desp"), Toast.LENGTH_SHORT);
                            break;
                        case 102:
                        	CustomToast.showToast(getActivity(), obj.getString("desp"), Toast.LENGTH_SHORT);
                            break;
                        case 103:
                        	CustomToast.showToast(getActivity(), "\u6570\u636e\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42", Toast.LENGTH_SHORT);
                            break;
                      }
                    
                    } catch (JSONException e) {
                        // A malformed body is only logged; the dialog is still dismissed below.
                        e.printStackTrace();
                    }
                } else {
                	CustomToast.showToast(getActivity(), "\u670d\u52a1\u5668\u5f02\u5e38", Toast.LENGTH_SHORT);
                }
                break;
           }
            // Runs after every message, whatever its outcome, so the dialog shown in onClick is
            // closed.
            if (mDialog != null && mDialog.isShowing()) {
            	mDialog.dismiss();
           }
       }
	};
	/**
     * 注册一个工友
     */
    public String registerUserExUrl(int memberId,Long sex , String name , String address , String mobile , String age,int postionid){
    	try {
    		// Only name and address are URL-encoded; the other values are appended as they are.
    		name = URLEncoder.encode(name, "UTF-8");
    		// 未选择家乡时地址为空
    		address = address == null ? "" : URLEncoder.encode(address, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
    	// Example: memberId 7, sex 1, no hometown and empty age give
    	// "...?memberId=7&sex=1&name=<encoded>&address=&mobile=<phone>&age=&postionid=0&imei=<value
    	// from getIMEI>".
    	return ServerUrl.registerUserEx + "?memberId=" + memberId + "&sex=" + sex
    			+ "&name=" + name + "&address=" + address + "&mobile=" + mobile
    			+ "&age=" + age + "&postionid=" + postionid +"&imei="+SIMCardInfo.getInstance().getIMEI();
    	
    }
    
    
	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to MobclickAgent and TCAgent; onPause reports the matching pause.
		MobclickAgent.onResume(getActivity());
		 TCAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		 TCAgent.onPause(getActivity());
	}

	@Override
	protected String getPageName() {
		return null;
	}
}
