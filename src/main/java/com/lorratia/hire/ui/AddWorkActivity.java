/*
 * Collects one work-experience entry (employer, job position, start and end dates, salary band and
 * description) and posts it to the add-history endpoint for the logged-in member. onCreate wires
 * the click listeners and starts an asynchronous fetch of salary bands, whose adapter later backs
 * the salary popup. The position comes back from a separate selection screen through
 * onActivityResult. The two date pickers limit each other by reading the text already in the start
 * and end fields. commit checks each field in turn before posting, and stops at the first gap with
 * a toast.
 */
package com.lorratia.hire.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

/**
 * 添加工作经历
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AddWorkActivity extends FinalActivity implements OnClickListener {
	@ViewInject(id = R.id.btn_back)
	ImageView btnBack;
	@ViewInject(id = R.id.btn_ok)
	Button btnOK;
	@ViewInject(id = R.id.et_company)
	EditText etCompany;
	@ViewInject(id = R.id.addWork)
	LinearLayout addWork;
	/**
	 * Looked up by hand in initView, unlike the injected fields, so it is null until initView has
	 * run.
	 */
	private TextView categoryTv;
	@ViewInject(id = R.id.tv_starttime)
	TextView tvStarttime;
	@ViewInject(id = R.id.tv_endtime)
	TextView tvEndtime;
	@ViewInject(id = R.id.et_desp)
	EditText etDesp;
	private CustomProgressDialog mDialog = null;
	/**
	 * Opened on the "login" preferences file; read for loginFlag before submitting and for tmId as
	 * the member id.
	 */
	private SharedPreferences spf;
	private List<String> jobCataSpData = new ArrayList<String>();
	private List<String> jobSpData = new ArrayList<String>();
	private List<String> paySpData = new ArrayList<String>();
	private ArrayAdapter<String> jobCataAdapter;
	private ArrayAdapter<String> jobAdapter;
	private ArrayAdapter<String> payAdapter;
	private FinalHttp fh = new FinalHttp();
	/**
	 * Zero means no position has been chosen: commit refuses to post while it is zero, and
	 * onActivityResult replaces it.
	 */
	private int jobId = 0;// 默认工作经历id为0
	/**
	 * Sent as the salary parameter; overwritten with the chosen band's code when an item in the
	 * salary popup is tapped.
	 */
	private String salary = "2001";// 默认工作薪资id
	private TextView pay_rangeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_work_experience);
		spf = getSharedPreferences("login", Context.MODE_PRIVATE);
		// initView relies on the views being bound after setContentView, so it must come after
		// that call.
		initView();// 初始化视图
		// Runs asynchronously, so salaryListAdapter stays null until the response arrives.
		loadSalaryList();// 薪资报酬列表
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		tvStarttime.setOnClickListener(this);
		tvEndtime.setOnClickListener(this);
		categoryTv = (TextView) findViewById(R.id.categoryTv);

		categoryTv.setOnClickListener(this);
		pay_rangeTv = (TextView) findViewById(R.id.pay_rangeTv);
		pay_rangeTv.setOnClickListener(this);
		mDialog = new CustomProgressDialog(this);
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 点击标题栏返回按钮
			finish();
			break;
		case R.id.categoryTv:// 所属行业
			Intent categroy = new Intent(AddWorkActivity.this,
					SelectFirstClassificationActivity.class);
			// Request code 100; onActivityResult tests the result code for 100, not this request
			// code.
			startActivityForResult(categroy, 100);
			break;

		case R.id.tv_starttime:// 开始时间选择器
			showStartDatePickerDialog();
			break;

		case R.id.tv_endtime:// 结束时间选择器
			showEndDatePickerDialog();
			break;
		case R.id.pay_rangeTv:// 薪资选择
			// btnOK only supplies the window for the popup, which is shown centred on screen
			// rather than next to the button.
			showPopSalary(btnOK);
			break;
		case R.id.btn_ok:// 确认按钮
			// Submission is allowed only when loginFlag is stored as true; a missing flag defaults
			// to false.
			if (spf.getBoolean("loginFlag", false)) {
				commit();
			} else {
				CustomToast.showToast(AddWorkActivity.this, "请先登录", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 开始时间的时间选择监听器
	 */
	DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Builds yyyy-MM-dd from the zero-based month and zero-pads month and day; e.g. year
			// 2015, monthOfYear 2, dayOfMonth 7 gives "2015-03-07". commit validates with this
			// same pattern.
			String month;
			if (monthOfYear + 1 < 10) {
				month = "0" + (monthOfYear + 1);
			} else {
				month = String.valueOf(monthOfYear + 1);
			}
			String day;
			if (dayOfMonth < 10) {
				day = "0" + dayOfMonth;
			} else {
				day = String.valueOf(dayOfMonth);
			}
			tvStarttime.setText(new StringBuilder().append(year).append("-")
					.append(month).append("-").append(day));

		}
	};

	/**
	 * 结束时间的时间选择监听器
	 */
	DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// Same formatting as the start listener; e.g. monthOfYear 11, dayOfMonth 25 gives
			// "-12-25" after the year.
			String month;
			if (monthOfYear + 1 < 10) {
				month = "0" + (monthOfYear + 1);
			} else {
				month = String.valueOf(monthOfYear + 1);
			}
			String day;
			if (dayOfMonth < 10) {
				day = "0" + dayOfMonth;
			} else {
				day = String.valueOf(dayOfMonth);
			}

			tvEndtime.setText(new StringBuilder().append(year).append("-")
					.append(month).append("-").append(day));
		}
	};

	/**
	 * 显示开始时间时间选择器
	 */
	public void showStartDatePickerDialog() {
		// The date passed to the constructor is replaced by updateDate before the dialog is shown.
		DatePickerDialog picker = new DatePickerDialog(this, startDateListener,
				1,2,5);
		DatePicker datePicker = picker.getDatePicker();
		// The earliest start is fixed at 1950-01-01; no minimum is set if parsing returns null.
		Date startDate = DateUtils.parseDateString("1950-01-01");
		if (startDate != null) {
			datePicker.setMinDate(startDate.getTime());
		}
		// The latest start is the chosen end date, so the start cannot fall after the end; it
		// falls back to now when the end field is empty or parsing yields null.
		String endtime = tvEndtime.getText().toString();
		Date endDate = null;
		if (StringUtils.isNotNull(endtime)) {
			endDate = DateUtils.parseDateString(endtime);
		}
		if (endDate == null) {
			endDate = new Date();
		}
		datePicker.setMaxDate(endDate.getTime());
		String starttime = tvStarttime.getText().toString();
		Calendar startcalendar = Calendar.getInstance();
		Date date = null;
		if (StringUtils.isNotNull(starttime)) {
			date = DateUtils.parseDateString(starttime);
		}
		// Preselects the existing start date, or else 15 June 2010 (Calendar months are
		// zero-based, so 5 is June).
		if (date != null) {
			startcalendar.setTime(date);
		} else {
			startcalendar.set(Calendar.YEAR, 2010);
			startcalendar.set(Calendar.MONTH, 5);
			startcalendar.set(Calendar.DAY_OF_MONTH, 15);
		}
		picker.updateDate(startcalendar.get(Calendar.YEAR),
				startcalendar.get(Calendar.MONTH),
				startcalendar.get(Calendar.DAY_OF_MONTH));
		picker.show();
	}

	/**
	 * 显示结束时间时间选择器
	 */
	public void showEndDatePickerDialog() {
		DatePickerDialog picker = new DatePickerDialog(this, endDateListener,
				1,2,5);
		DatePicker datePicker = picker.getDatePicker();
		// With a start date set, the end cannot precede it; otherwise no minimum is applied.
		String starttime = tvStarttime.getText().toString();
		Date startDate = null;
		if (StringUtils.isNotNull(starttime)) {
			startDate = DateUtils.parseDateString(starttime);
		}
		if (startDate != null) {
			datePicker.setMinDate(startDate.getTime());
		}
		// An end date can never be later than the moment the dialog opens.
		Date endDate = new Date();
		datePicker.setMaxDate(endDate.getTime());
		String endtime = tvEndtime.getText().toString();
		Calendar endcalendar = Calendar.getInstance();
		Date date = null;
		// "至今" marks an open end and is not parsed; like an empty field, it makes the picker open
		// on 15 July 2010 (month 6).
		if (StringUtils.isNotNull(endtime) && !"至今".equals(endtime)) {
			date = DateUtils.parseDateString(endtime);
		}
		if (date != null) {
			endcalendar.setTime(date);
		} else {
			endcalendar.set(Calendar.YEAR, 2010);
			endcalendar.set(Calendar.MONTH, 6);
			endcalendar.set(Calendar.DAY_OF_MONTH, 15);
		}
		picker.updateDate(endcalendar.get(Calendar.YEAR),
				endcalendar.get(Calendar.MONTH),
				endcalendar.get(Calendar.DAY_OF_MONTH));
		picker.show();
	}

	/**
	 * 提交——添加工作经历
	 */
	public void commit() {
		String company = etCompany.getText().toString();// 公司名
		// 判断输入是否为空
		if (!StringUtils.isNotNull(company)) {
			CustomToast.showToast(AddWorkActivity.this, "请输入单位名称", Toast.LENGTH_SHORT);
			return;
		}

		// 判断是否为0
		if (jobId == 0) {
			CustomToast.showToast(AddWorkActivity.this, "请选择一个工作岗位", Toast.LENGTH_SHORT);
			return;
		}

		String starttime = tvStarttime.getText().toString();// 开始时间
		if (!StringUtils.isNotNull(starttime)) {
			CustomToast.showToast(AddWorkActivity.this, "请选择开始时间", Toast.LENGTH_SHORT);
			return;
		}

		String endtime = tvEndtime.getText().toString();// 结束时间
		// The end date is optional: when present, validateStartAndEnd must accept it against the
		// start using yyyy-MM-dd; when empty, "至今" is sent as an open end.
		if (StringUtils.isNotNull(endtime)) {
			boolean flag = DateUtils.validateStartAndEnd(starttime, endtime,
					"yyyy-MM-dd");
			if (!flag) {
				CustomToast.showToast(AddWorkActivity.this, "请选择有效的时间段", Toast.LENGTH_SHORT);
				return;
			}
		} else {
			endtime = "至今";
		}
		// Tests the displayed label, which only a tap in the salary popup sets.
		if (!StringUtils.isNotNull(pay_rangeTv.getText().toString())) {
			CustomToast.showToast(AddWorkActivity.this, "请选择薪资报酬", Toast.LENGTH_SHORT);
			return;
		}
		String desp = etDesp.getText().toString();// 描述框
		if (!StringUtils.isNotNull(desp)) {
			CustomToast.showToast(AddWorkActivity.this, "请填写我干了啥", Toast.LENGTH_SHORT);
			return;
		}
		// Shown only once validation has passed; both callbacks dismiss it.
		mDialog.show();
		final AjaxParams params = new AjaxParams();
		// Each request carries a fresh five-character random key plus a code derived from it by
		// StringUtils.getCode; loadSalaryList sends the same pair.
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		params.put("unitName", StringUtils.tirm(company));
		params.put("positionId", jobId + "");
		params.put("start", starttime);
		params.put("end", endtime);
		params.put("salary", salary);
		params.put("content", StringUtils.tirm(desp));
		// tmId from the login preferences, or 0 when it was never stored.
		params.put("memberId", spf.getInt("tmId", 0) + "");
		fh.post(ServerUrl.addHistory, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				mDialog.dismiss();
				if (t != null) {
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						int code = jsonObject.getInt("code");
						// Only code 100 counts as success and closes the screen; any other code,
						// an unparsable body or a null body shows the failure toast.
						if (code == 100) {
							CustomToast
									.showToast(AddWorkActivity.this, "添加成功", 0);
							finish();
						} else {
							CustomToast.showToast(AddWorkActivity.this, "添加失败", Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						CustomToast.showToast(AddWorkActivity.this, "添加失败", Toast.LENGTH_SHORT);
					}
				} else {
					CustomToast.showToast(AddWorkActivity.this, "添加失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure only hides the dialog, so the form stays filled in for another
				// try.
				mDialog.dismiss();
			}
		});

	}

	/**
	 * Built once from the first salary response; showPopSalary gives it to the popup's list.
	 */
	SalaryListAdapter salaryListAdapter = null;
	List<TbWords> salaryList;

	/**
	 * 薪资报酬列表
	 */
	public void loadSalaryList() {
		AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		fh.post(ServerUrl.getSalarys, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				// TbWords.getList turns the response into salary bands; the adapter is created
				// only while it is still null.
				salaryList = TbWords.getList(t);
				if (salaryListAdapter == null) {
					salaryListAdapter = new SalaryListAdapter(
							AddWorkActivity.this, salaryList);
				}
			}
		});
	}

	private PopupWindow popupWindowSalary;

	/**
	 * 选择薪资报酬
	 */
	private void showPopSalary(View v) {
		// Each click inflates a fresh popup and replaces the reference that the item listener
		// dismisses.
		View view = getLayoutInflater().inflate(R.layout.popwindow_salary, null);
		popupWindowSalary = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindowSalary.setFocusable(true);
		popupWindowSalary.setOutsideTouchable(true);
		// Setting a background drawable lets outside touches close the popup along with
		// setOutsideTouchable.
		popupWindowSalary.setBackgroundDrawable(new BitmapDrawable());
		popupWindowSalary.showAtLocation(v, Gravity.CENTER, 0, 0);
		ListView salaryLv = (ListView) view.findViewById(R.id.salaryLv);
		salaryLv.setAdapter(salaryListAdapter);
		salaryLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				popupWindowSalary.dismiss();
				// Maps the tapped row to its band, keeps its code for submission and shows its
				// name in the label.
				TbWords tbWords = (TbWords) salaryListAdapter.getItem(arg2);
				salary = tbWords.getTwCode();
				pay_rangeTv.setText(tbWords.getTwName());
			}
		});
	}

	/**
	 * 回调（所属行业）
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The selection screen reports success with result code 100 and extras "id" and "name"; a
		// missing "id" leaves jobId at 0, which commit rejects.
		if (resultCode == 100) {
			jobId = data.getIntExtra("id", 0);
			String name = data.getStringExtra("name");
			categoryTv.setText(name + "");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts session tracking in both analytics agents; onPause stops it, so the two calls
		// stay paired.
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
