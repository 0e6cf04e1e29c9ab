/*
 * Edits or deletes one work-history entry. onCreate reads the TbWorkExperience passed under
 * "workExperience", fills the form from it and keeps its ids (historyId, jobId, salary) in fields,
 * then starts fetching the salary options. onClick routes taps to the date pickers, a category
 * screen whose answer arrives in onActivityResult, a salary popup, save, or a delete confirmation.
 * Save and delete both end in commit, which branches on operateType (1 save, 0 delete) and posts
 * to ServerUrl.updateHistory; a reply with code 100 closes the screen.
 */
package com.lorratia.hire.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.SalaryListAdapter;
import com.lorratia.hire.entity.TbWords;
import com.lorratia.hire.entity.TbWorkExperience;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.DateUtils;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ModifyWorkActivity extends FinalActivity implements View.OnClickListener{

	@ViewInject(id = R.id.btn_back)
	ImageView btnBack;
	
	@ViewInject(id = R.id.tv_starttime)
	TextView tvStarttime;
	@ViewInject(id = R.id.tv_endtime)
	TextView tvEndtime;
	@ViewInject(id = R.id.et_company)
	EditText etCompany;
	@ViewInject(id = R.id.et_desp)
	EditText etDesp;
	@ViewInject(id = R.id.btn_ok)
	Button btnOK;
	@ViewInject(id = R.id.addWork)
	LinearLayout addWork;
	@ViewInject(id = R.id.deleteTv)
	TextView deleteTv;
	
	
	private TextView categoryTv,pay_rangeTv;

	/**
	 * Shown while commit's request runs and dismissed in both its success and failure callbacks.
	 */
	private CustomProgressDialog mDialog = null;

	private List<String> jobCataSpData = new ArrayList<String>();// 行业
	private List<String> jobSpData = new ArrayList<String>();// 专业
	private List<String> paySpData = new ArrayList<String>();// 薪酬
	private ArrayAdapter<String> jobCataAdapter, jobAdapter, payAdapter;
	private FinalHttp fh = new FinalHttp();
	/**
	 * Zero means no position has been chosen, and commit refuses to save in that case; it is set
	 * from the incoming entry or from the category screen's result.
	 */
	private long jobId = 0;
	/**
	 * Salary code posted as "salary": the entry's own value when editing, otherwise "2001" until
	 * an option is picked in the popup.
	 */
	private String salary="2001";
	/**
	 * Must be set before commit is called, because commit branches on it: 1 validates the form and
	 * sends its fields, 0 sends only the ids.
	 */
	private int operateType;
	/**
	 * Stays 0 when no entry was passed in; it is posted with every commit.
	 */
	private long historyId;
	List<TbWords> salaryList;
	private List<TbWords> words;
	private SharedPreferences spf;
	private PopupWindow popupWindowSalary;
	
	private TbWorkExperience experience;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_work_experience);
		// Holds the "loginFlag" that onClick checks before a save.
		spf=getSharedPreferences("login", Context.MODE_PRIVATE);		
		// Null when no entry was passed, which leaves the form empty and the id fields at their
		// defaults.
		experience=(TbWorkExperience) getIntent().getSerializableExtra("workExperience");
		initView();
		// The request is asynchronous; the salary popup's adapter exists only after it succeeds.
		loadSalaryList();
	}

	private void initView() {

		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		deleteTv.setOnClickListener(this);
		tvStarttime.setOnClickListener(this);
		tvEndtime.setOnClickListener(this);
		categoryTv = (TextView) findViewById(R.id.categoryTv);
		categoryTv.setOnClickListener(this);
		pay_rangeTv = (TextView) findViewById(R.id.pay_rangeTv);
		pay_rangeTv.setOnClickListener(this);
		
		mDialog = new CustomProgressDialog(this);
		if (experience!=null) {
			historyId = experience.getThjId();
			etCompany.setText(experience.getThjUnitname());
			categoryTv.setText(experience.getTpName());
			tvStarttime.setText(experience.getThjStarttime());
			tvEndtime.setText(experience.getThjEndtime());
			pay_rangeTv.setText(experience.getSalaryName());
			etDesp.setText(experience.getThjContent());
			jobId = experience.getPositionId();
			// Concatenated to a string so it can be posted as a form value.
			salary = experience.getThjSalary()+"";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.categoryTv:
			Intent categroy =new Intent(this, SelectFirstClassificationActivity.class);
			// Request code 100; onActivityResult tests the result code 100, not this value.
			startActivityForResult(categroy, 100);
			break;
		case R.id.tv_starttime:
			showStartDatePickerDialog();
			break;
		case R.id.tv_endtime:
			showEndDatePickerDialog();
			break;
		case R.id.pay_rangeTv:
			// btnOK serves only as the anchor view that showAtLocation requires; the popup is
			// centred on the window.
			showPopSalary(btnOK);
			break;
		case R.id.btn_ok:
			// Only the save path checks the login flag; the delete path below does not.
			if (spf.getBoolean("loginFlag", false)) {
				operateType=1;
				commit();
				
			} else {
				CustomToast.showToast(this, "请先登录", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.deleteTv:
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("确定要删除这条工作经历？")
			.setCancelable(true)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Setting 0 makes commit skip form validation and post only the key, code,
					// historyId and operateType.
					operateType=0;
					dialog.dismiss();
					commit();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert=builder.create();
			alert.show();
			
			break;
		default:
			break;
		}
	}
	
	public void showStartDatePickerDialog() {
		// The initial date given here is replaced by updateDate before the dialog is shown.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, startDateListener, 1, 2, 5);
		DatePicker datePicker = datePickerDialog.getDatePicker();
		Date minDate = DateUtils.parseDateString("1970-01-01");
		if (minDate != null) {
			datePicker.setMinDate(minDate.getTime());
		}
		// The upper bound is the end date when it parses, otherwise today, so a start date after
		// the chosen end date cannot be picked.
		String endTimeStr = tvEndtime.getText().toString();
		Date maxDate = null;
		if (StringUtils.isNotNull(endTimeStr)) {
			maxDate = DateUtils.parseDateString(endTimeStr);
		}
		if (maxDate == null){
			maxDate = new Date();
		}
		datePicker.setMaxDate(maxDate.getTime());
		String startTimeStr = tvStarttime.getText().toString();
		Calendar calendar = Calendar.getInstance();
		Date startTime = null;
		if (StringUtils.isNotNull(startTimeStr)) {
			startTime = DateUtils.parseDateString(startTimeStr);
		}
		// When the start text is empty or does not parse, the picker opens on 15 June 2010;
		// Calendar months are zero-based, so 5 is June.
		if (startTime != null) {
			calendar.setTime(startTime);
		} else {
			calendar.set(Calendar.YEAR, 2010);
			calendar.set(Calendar.MONTH, 5);
			calendar.set(Calendar.DAY_OF_MONTH, 15);
		}
		datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}
	
	public void showEndDatePickerDialog() {
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, endDateListener, 1, 2, 5);
		DatePicker datePicker = datePickerDialog.getDatePicker();
		
		// The lower bound is the start date only when it parses; the upper bound is always today.
		String startTimeStr = tvStarttime.getText().toString();
		Date minDate = null;
		if (StringUtils.isNotNull(startTimeStr)) {
			minDate = DateUtils.parseDateString(startTimeStr);
		}
		if (minDate != null) {
			datePicker.setMinDate(minDate.getTime());
		}
		Date maxDate = new Date();
		datePicker.setMaxDate(maxDate.getTime());
		String endTimeStr = tvEndtime.getText().toString();
		Calendar calendar = Calendar.getInstance();
		Date endTime = null;
		if (StringUtils.isNotNull(endTimeStr)) {
			endTime = DateUtils.parseDateString(endTimeStr);
		}
		if (endTime != null) {
			calendar.setTime(endTime);
		} else {
			// Fallback opening date is 15 July 2010, one month after the start picker's fallback.
			calendar.set(Calendar.YEAR, 2010);
			calendar.set(Calendar.MONTH, 6);
			calendar.set(Calendar.DAY_OF_MONTH, 15);
		}
		datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}
	
	DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePickerer, int year, int month, int day) {
			// The picker's month is zero-based, so 1 is added and both parts are padded to two
			// digits; year 2015, month 2, day 7 becomes "2015-03-07", the "yyyy-MM-dd" shape that
			// commit validates against.
			String m;
			if (month + 1 < 10) {
				m = "0" + (month + 1);
			} else {
				m = String.valueOf(month + 1);
			}
			String d;
			if (day < 10) {
				d = "0" + day;
			} else {
				d = String.valueOf(day);
			}
			tvStarttime.setText(String.valueOf(year) + "-" + m + "-" + d);
		}
	};
	/**
	 * Formats the end date exactly like startDateListener but writes it to tvEndtime.
	 */
	DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePickerer, int year, int month, int day) {
			String m;
			if (month + 1 < 10) {
				m = "0" + (month + 1);
			} else {
				m = String.valueOf(month + 1);
			}
			String d;
			if (day < 10) {
				d = "0" + day;
			} else {
				d = String.valueOf(day);
			}
			tvEndtime.setText(String.valueOf(year) + "-" + m + "-" + d);
		}
	};

	public void commit() {
		AjaxParams params = new AjaxParams();
		// Each request carries a fresh five-character random key together with a code that
		// StringUtils.getCode derives from it.
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		// Only a save is validated. Each check shows a toast and returns before the dialog is
		// shown or anything is sent, in the order company, position, start, end range, salary,
		// description.
		if (operateType==1) {
			String company=etCompany.getText().toString();
			if (!StringUtils.isNotNull(company)) {
				CustomToast.showToast(this, "请输入单位名称", Toast.LENGTH_SHORT);
				return;
			}
			if (jobId==0) {
				CustomToast.showToast(this,"请选择一个工作岗位", Toast.LENGTH_SHORT);
				return;
			}
			String startTime=tvStarttime.getText().toString();
			if (!StringUtils.isNotNull(startTime)) {
				CustomToast.showToast(this,"请选择开始时间", Toast.LENGTH_SHORT);
				return;
			}
			String endTime=tvEndtime.getText().toString();
			// The range check runs only when the end text is non-empty and not the literal "至今",
			// so either of those is accepted and posted unchanged.
			if (!"至今".equals(endTime)&&StringUtils.isNotNull(endTime)&&!DateUtils.validateStartAndEnd(startTime, endTime,"yyyy-MM-dd")) {
				CustomToast.showToast(this,"请选择有效的时间段", Toast.LENGTH_SHORT);
				return;
			}
			// Checks the displayed salary label rather than the salary field, which always holds a
			// value.
			if (!StringUtils.isNotNull(pay_rangeTv.getText().toString())) {
				CustomToast.showToast(this,"请选择薪资报酬",Toast.LENGTH_SHORT);
				return;
			}	
			String desp=etDesp.getText().toString();
			if (!StringUtils.isNotNull(desp)) {
				CustomToast.showToast(this,"请填写我干了啥", Toast.LENGTH_SHORT);
				return;
			}
			params.put("unitName", StringUtils.tirm(company));
			params.put("positionId",  jobId+"");
			params.put("start", startTime);
			params.put("end", endTime);
			params.put("salary", salary);
			params.put("content", StringUtils.tirm(desp));
		}
		// Reached only by a delete or by a save that passed every check.
		mDialog.show();
		params.put("historyId", ""+historyId);
		params.put("operateType",operateType+"");
		fh.post(ServerUrl.updateHistory, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				System.out.println(t);
				mDialog.dismiss();
				if (t != null) {
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						// Code 100 means success: an optional "desp" message is shown and the
						// screen closes. Any other code, unparseable JSON or a null body shows the
						// failure toast and leaves the screen open.
						if (jsonObject.getInt("code") == 100) {
							if(jsonObject.has("desp")){
								CustomToast.showToast(ModifyWorkActivity.this, jsonObject.getString("desp"), Toast.LENGTH_SHORT);
							}
							finish();
						} else {
							CustomToast.showToast(ModifyWorkActivity.this, "添加失败", Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						CustomToast.showToast(ModifyWorkActivity.this, "添加失败", Toast.LENGTH_SHORT);
					}
				}else{
					CustomToast.showToast(ModifyWorkActivity.this, "添加失败", Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure only dismisses the dialog; no message is shown.
				mDialog.dismiss();
			}
		});
	}
	
	
	/**
	 * Fetches the salary options with the same key/code pair that commit uses and wraps them in a
	 * SalaryListAdapter for the popup.
	 */
	public void loadSalaryList(){
		AjaxParams params=new AjaxParams();
		String key =StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		fh.post(ServerUrl.getSalarys, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				salaryList=TbWords.getList(t);
				// The adapter is built only the first time; a later success replaces salaryList
				// but keeps the adapter made from the earlier list.
				if (salaryListAdapter==null) {
					salaryListAdapter=new SalaryListAdapter(ModifyWorkActivity.this, salaryList);
				}
			}
		});
	}
	
	/**
	 * Null until loadSalaryList succeeds; showPopSalary reads it each time the popup opens.
	 */
	SalaryListAdapter	salaryListAdapter=null;
	private void showPopSalary(View v){
		View view=getLayoutInflater().inflate(R.layout.popwindow_salary, null);
		// A new popup is built on every tap; setting a background drawable, together with outside
		// touchability, lets a tap outside dismiss it.
		popupWindowSalary=new PopupWindow(view,LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT , true);
		popupWindowSalary.setFocusable(true);
		popupWindowSalary.setOutsideTouchable(true);
		popupWindowSalary.setBackgroundDrawable(new BitmapDrawable());
		popupWindowSalary.showAtLocation(v, Gravity.CENTER, 0, 0);
		ListView salaryLv=(ListView)view.findViewById(R.id.salaryLv);
		salaryLv.setAdapter(salaryListAdapter);
		salaryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				popupWindowSalary.dismiss();
				// The chosen item's code is kept for posting, while its name is what the label
				// shows.
				TbWords tbWords=(TbWords) salaryListAdapter.getItem(arg2);
				salary=tbWords.getTwCode();
				pay_rangeTv.setText(tbWords.getTwName());
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing "id" extra yields 0, which leaves jobId unset and blocks saving.
		if (resultCode == 100) {
			jobId = data.getIntExtra("id", 0);
			String name = data.getStringExtra("name");
			System.out.println(jobId + name );
			categoryTv.setText(name + "");
		}
	}

	/**
	 * Notifies both analytics agents so they can track this screen's sessions; onPause pairs with
	 * this call.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
	
}
