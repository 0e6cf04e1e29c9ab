/*
 * Collects a relative's name, phone, age, sex, hometown and intended job, and builds a request URL
 * from them. It hands that URL to GetRequestValue together with handler, which turns the reply
 * into a toast and closes the screen on success. Sex, hometown and job position live in fields
 * that the radio group, the check box and onActivityResult update, and onClick reads them when
 * Send is pressed. The member id is read from the "login" preferences in getView, so getView must
 * run before any request is built.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.AppManager;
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
 * 
 * 描述: 帮忙注册界面
 * 
 */
public class HelpRelativesRegisterActivity extends Activity implements View.OnClickListener
{
	private ImageView back;
	private EditText nameEdt;
	private EditText phoneEdt;
	private EditText ageEdt;
	private CheckBox jobCheckBox;
	private Button send;
	private Button cancel;
	private RadioGroup group;
	private GetRequestValue value;
	private CustomProgressDialog mDialog = null;
	/**
	 * 0 until the radio group reports a choice; the listener then sets 1 for the button labelled
	 * "女" and 0 for any other.
	 */
	private Long sex = 0L;
	private String name;
	private String phone;
	/**
	 * Stays null until a city is picked, and registerUserExUrl then sends an empty address.
	 */
	private String address;
	private String age;
	private SharedPreferences spf = null;
	/**
	 * Signed-in member id from preferences; 0 when the "tmId" key is missing.
	 */
	private int id = 0;
	TextView selectJobTv, hometownTv;
	/**
	 * Job position id sent with the request, set either from the user's own saved position through
	 * the check box or from the job picker's result.
	 */
	int postionid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relatives_register);
		AppManager.getAppManager().addActivity(this);
		value = new GetRequestValue();
		getView();
	}

	private void getView()
	{
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		nameEdt = (EditText) findViewById(R.id.nameEdt);

		phoneEdt = (EditText) findViewById(R.id.phoneEdt);
		ageEdt = (EditText) findViewById(R.id.ageEdt);
		jobCheckBox = (CheckBox) findViewById(R.id.jobCheckBox);
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(this);

		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		group = (RadioGroup) findViewById(R.id.sexRadioGroup);
		selectJobTv = (TextView) findViewById(R.id.selectJobTv);
		selectJobTv.setOnClickListener(this);
		hometownTv = (TextView) findViewById(R.id.hometownTv);
		hometownTv.setOnClickListener(this);

		mDialog = new CustomProgressDialog(this);
		spf = getSharedPreferences("login", MODE_PRIVATE);
		// Read once here, so a value written to preferences later is not seen by this screen.
		id = spf.getInt("tmId", 0);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				// The checked button's label, not its view id, decides the sex value.
				String sexStr = rb.getText().toString();
				if ("女".equals(sexStr))
				{
					sex = 1L;
				}
				else
				{
					sex = 0L;
				}

			}
		});

		jobCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// 意向岗位添加
				if (isChecked)
				{
					// The user's own position is stored as a string and parsed to an int. Checking
					// the box clears any picked job's label so both choices don't show at once.
					// Unchecking does nothing here, so postionid keeps its last value.
					String tmPostion = spf.getString("tmPosition", null);
					if (StringUtils.isNotNull(tmPostion))
					{
						postionid = Integer.parseInt(tmPostion);
						selectJobTv.setText("");
					}
					else
					{
						CustomToast.showToast(HelpRelativesRegisterActivity.this, "您还没有设置过自己的岗位", Toast.LENGTH_SHORT);
						// Unchecking re-enters this listener with isChecked false, which falls
						// through without action.
						jobCheckBox.setChecked(false);
					}
				}

			}
		});

	}

	// 处理UI信息
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{

			// 帮忙注册请求结果
			case 2184:

				// A missing or empty reply is shown as a server error and is not parsed.
				if (msg.obj == null || "".equals(msg.obj))
				{
					CustomToast.showToast(HelpRelativesRegisterActivity.this, "服务器异常", Toast.LENGTH_SHORT);
				}
				else
				{
					String josn = msg.obj.toString();
					System.out.println("-------" + josn);
					try
					{
						JSONObject obj = new JSONObject(josn);
						// Code 100 means success and closes the screen; 101 and 102 show the
						// server's desp text; 103 shows a generic failure; any other code shows
						// nothing.
						switch (obj.getInt("code"))
						{
						case 100:
							CustomToast.showToast(HelpRelativesRegisterActivity.this, "恭喜！您帮忙注册的工友若登录成功，奖励2个猫币", Toast.LENGTH_SHORT);
							finish();
							break;
						case 101:
							CustomToast.showToast(HelpRelativesRegisterActivity.this, obj.getString("desp"), Toast.LENGTH_SHORT);
							break;
						case 102:
							CustomToast.showToast(HelpRelativesRegisterActivity.this, obj.getString("desp"), Toast.LENGTH_SHORT);
							break;
						case 103:
							CustomToast.showToast(HelpRelativesRegisterActivity.this, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
							break;
						default:
							break;
						}

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
				break;
			default:
				break;

			}
			// The progress dialog is closed after every message, whatever its code and even if
			// JSON parsing failed.
			if (mDialog != null && mDialog.isShowing())
			{
				mDialog.dismiss();
			}
		}
	};

	@Override
	public void onClick(View v)
	{

		Intent intent = null;
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.send:
			name = nameEdt.getText().toString().trim();
			phone = phoneEdt.getText().toString().trim();
			age = ageEdt.getText().toString().trim();

			// Checks run in order and only the first failure is shown: empty name, then empty
			// phone, then phone format. Age, sex, hometown and job are not required.
			if (StringUtils.isEmpty(name))
			{
				CustomToast.showToast(this, "请输入姓名", Toast.LENGTH_SHORT);
			}
			else if (StringUtils.isEmpty(phone))
			{
				CustomToast.showToast(this, "手机号不能为空", Toast.LENGTH_SHORT);
			}
			else if (!StringUtils.checkMobile(phone))
			{
				CustomToast.showToast(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
			}
			else
			{
				// The request is sent only when the application reports a network connection.
				if (LorratiaApplication.isNetworkConnected(this))
				{
					mDialog.show();
					// Stops taps outside the dialog from closing it while the request is pending;
					// handler closes it instead.
					mDialog.setCanceledOnTouchOutside(false);
					value.getResult(registerUserExUrl(id, sex, name, address, phone, age, postionid), handler);
				}
			}

			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.selectJobTv:
			intent = new Intent(this, SelectFirstClassificationActivity.class);
			// Request codes 100 and 101 match the resultCode values that onActivityResult branches
			// on.
			startActivityForResult(intent, 100);
			break;

		case R.id.hometownTv:
			intent = new Intent(this, ChangeCityActivity.class);
			startActivityForResult(intent, 101);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode: 100 carries a job's id and name, 101 a city
		// name.
		if (resultCode == 100)
		{
			// 选择岗位
			postionid = data.getIntExtra("id", 0);
			String name = data.getStringExtra("name");
			selectJobTv.setText("" + name);
			// Picking a job unchecks the own-position box, so the picked id is the one that gets
			// sent.
			jobCheckBox.setChecked(false);
		}

		if (resultCode == 101)
		{
			// 选择城市
			address = data.getStringExtra("city");
			hometownTv.setText("" + address);
		}

	}

	/**
	 * 帮忙注册
	 */
	public String registerUserExUrl(int memberId, Long sex, String name, String address, String mobile, String age,
			int postionid)
	{
		try
		{
			// Only name and address are URL-encoded as UTF-8, and a null address becomes an empty
			// string; the other values are appended as they are. Example: memberId 7, sex 1, no
			// city and position 3 give registerUserEx followed by ?memberId=7&sex=1&name=<encoded
			// name>&address=&mobile=...&age=...&postionid=3&imei=...
			name = URLEncoder.encode(name, "UTF-8");
			address = address == null ? "" : URLEncoder.encode(address, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return new StringBuilder(ServerUrl.registerUserEx).append("?memberId=").append(memberId)
				.append("&sex=").append(sex).append("&name=").append(name).append("&address=").append(address)
				.append("&mobile=").append(mobile).append("&age=").append(age).append("&postionid=").append(postionid)
				.append("&imei=").append(SIMCardInfo.getInstance().getIMEI()).toString();
	}
	
	public void onResume()
	{
		super.onResume();
		// Reports resume and pause to both analytics SDKs for session tracking.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
}
