/*
 * Collects a job applicant's name, sex, birth date and mobile number and posts them as a sign-up
 * for the job passed in through the launching intent. initView fills the year, month and day
 * spinner lists and wires the listeners, and commit validates the form and sends it with
 * FinalHttp. A shared item-selected listener on the year and month spinners rebuilds the day list,
 * so the day spinner tracks the chosen month. Analytics sessions are paired with onResume and
 * onPause.
 */
package com.lorratia.hire.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.DateUtils;
import com.lorratia.hire.util.RegexValidateUtils;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryActivity extends FinalActivity implements View.OnClickListener{

	@ViewInject(id=R.id.btn_back)
	ImageView btnBack;
	
	@ViewInject(id=R.id.btn_ok)
	Button btnOk;
	
	@ViewInject(id=R.id.et_name)
	EditText etNameView;
	@ViewInject(id=R.id.rb_male)
	RadioButton rbMale;
	@ViewInject(id=R.id.rb_female)
	RadioButton rbFeMale;
	@ViewInject(id=R.id.sp_year)
	Spinner spYear;
	@ViewInject(id=R.id.sp_month)
	Spinner spMonth;
	@ViewInject(id=R.id.sp_day)
	Spinner spDay;
	@ViewInject(id=R.id.et_mobile)
	EditText etMobileView;
	@ViewInject(id=R.id.job_title_view)
	TextView jobTitleView;
	
	/**
	 * Each adapter wraps the matching list below by reference, so changing a list and notifying
	 * its adapter updates the spinner.
	 */
	ArrayAdapter<Integer> yearAdapter;
	ArrayAdapter<Integer> monthAdapter;
	ArrayAdapter<Integer> dayAdapter;
	
	List<Integer> yearData = new ArrayList<Integer>();
	List<Integer> monthData = new ArrayList<Integer>();
	List<Integer> dayData = new ArrayList<Integer>();
	
	
	/**
	 * Stays 0 when the intent carries no "jobId" extra, and is then sent as "0".
	 */
	private int jobId = 0;
	private CustomProgressDialog mDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry);
		initView();
	}

	public void initView(){
		String jobTitle = getIntent().getStringExtra("jobTitle");
		jobId = getIntent().getIntExtra("jobId", 0);
		jobTitleView.setText("报名:"+jobTitle);
		//动态生成年月日
		int i = 1930;
		// Years run from 1930 up to and including the current year, so the list grows by one entry
		// each calendar year.
		for(i=1930; i<= Calendar.getInstance().get(Calendar.YEAR); i++){
			yearData.add(i);
		}
		for(i=1;i<=12;i++){
			monthData.add(i);
		}
		for(i=1;i<=31;i++){
			dayData.add(i);
		}
		btnBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		
		yearAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, yearData);
		spYear.setAdapter(yearAdapter);
		// Index 50 counts from 1930, so the year spinner opens on 1980.
		spYear.setSelection(50, true);
		// The day spinner gets no such listener, since only year and month change how many days
		// are listed.
		spYear.setOnItemSelectedListener(onItemSelectedListener);
		monthAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, monthData);
		spMonth.setAdapter(monthAdapter);
		spMonth.setOnItemSelectedListener(onItemSelectedListener);
		dayAdapter = new ArrayAdapter<Integer>(this,android.R.layout.simple_spinner_item,dayData);
		spDay.setAdapter(dayAdapter);
		mDialog = new CustomProgressDialog(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			commit();
			break;
		}
	}
	public void commit(){
		System.out.println(spYear.getSelectedItemPosition());
		String name = etNameView.getText().toString();
		// Spinner positions index straight into the backing lists, which hold no header entries.
		String year = yearData.get(spYear.getSelectedItemPosition()).toString();
		String month = "";
		// Values below 10 get a leading zero, so month 3 becomes "03" and the birthday keeps a
		// fixed two-digit field.
		if(monthData.get(spMonth.getSelectedItemPosition())<10){
			month = "0"+String.valueOf(monthData.get(spMonth.getSelectedItemPosition()));
		}else{
			month = monthData.get(spMonth.getSelectedItemPosition()).toString();
		}
		String day= "";
		if(dayData.get(spDay.getSelectedItemPosition())<10){
			day = "0"+String.valueOf(dayData.get(spDay.getSelectedItemPosition()));
		}else{
			day = dayData.get(spDay.getSelectedItemPosition()).toString();
		}
		// For example, 1980, 3 and 7 give "1980-03-07".
		String birthday = year+"-"+month+"-"+day;
		// Sex is "0" (男) unless the female button is checked, then "1" (女). The male button is never read.
		String sex = "0";
		if(rbFeMale.isChecked()){
			sex = "1";
		}
		
		String mobile = etMobileView.getText().toString();
		// The name is checked before the mobile number, so only the first failing field is
		// reported, and no request is sent until both checks pass.
		if(RegexValidateUtils.isBlank(name)){
			CustomToast.showToast(this, "请输入姓名", Toast.LENGTH_SHORT);
		}else if(!RegexValidateUtils.isMobile(mobile)){
			CustomToast.showToast(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
		}else{
			// Touches outside the dialog are blocked while the request runs, and both callbacks
			// dismiss it.
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);
			AjaxParams params = new AjaxParams();
			// A fresh 5-character key is made for each submission and sent together with the code
			// StringUtils derives from it.
			String key = StringUtils.getRandomForLen(5);
			params.put("key", key);
			params.put("code", StringUtils.getCode(key));
			params.put("jobId", jobId+"");
			params.put("name", name);
			params.put("mobile", mobile);
			params.put("sex", sex);
			params.put("birthday", birthday);
			params.put("membered", "1");
			FinalHttp fh = new FinalHttp();
			fh.post(ServerUrl.userEnroll, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					System.out.println(t);
					mDialog.dismiss();
					if(t!=null){
						try {
							JSONObject object = new JSONObject(t.toString());
							// Only a JSON "code" of 100 counts as success and closes the screen.
							// Any other code, or a body that fails to parse, shows the retry
							// message. A null body only dismisses the dialog.
							if(object.getInt("code") == 100){
								CustomToast.showToast(EntryActivity.this, "报名成功", Toast.LENGTH_SHORT);
								finish();
							}else{
								CustomToast.showToast(EntryActivity.this, "报名失败，请稍后再试", Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CustomToast.showToast(EntryActivity.this, "报名失败，请稍后再试", Toast.LENGTH_SHORT);
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					mDialog.dismiss();
					CustomToast.showToast(EntryActivity.this, "报名失败，请稍后再试", Toast.LENGTH_SHORT);
				}
			});

		}
	}
	
	/**
	 * onItemSelected reads both spinners' current positions rather than the position argument, so
	 * it gives the same result whichever of the two spinners fired it.
	 */
	private 	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			int year = yearData.get(spYear.getSelectedItemPosition());
			int month = monthData.get(spMonth.getSelectedItemPosition());
			int days = DateUtils.getDays(year,month);
			// The list is cleared and refilled in place because dayAdapter holds this same list
			// object, and a new list would not reach the spinner.
			dayData.clear();
			for(int i=1;i<=days;i++){
				dayData.add(i);
			}
			dayAdapter.notifyDataSetChanged();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}

	};

/**
 * MobclickAgent and TCAgent are told when the screen resumes, to match the onPause calls below.
 */
@Override
public void onResume() {
	super.onResume();
	MobclickAgent.onResume(this);
	TCAgent.onResume(this);
}

@Override
public void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
	TCAgent.onPause(this);

}
}
