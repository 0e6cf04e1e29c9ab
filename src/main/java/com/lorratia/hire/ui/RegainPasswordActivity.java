/*
 * Resets a password by phone: the user requests an SMS verification code, then submits the phone
 * and the code so that a new password is sent by SMS. onClick validates the fields and passes a
 * URL plus one of two Handlers to GetRequestValue.getResult. codeHandler parses the code reply
 * and, when captcha is positive, starts the run countdown on hr. handler parses the reset reply
 * and finishes the activity on code 100. recLen is shared by both: it is 60 while idle, counts
 * down during the resend wait, and handler re-enables the code button only when it reads 60.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.AppManager;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description: 重置密码
 */
public class RegainPasswordActivity extends Activity implements View.OnClickListener {
	
	ImageView back;
	
	/**
	 * Shared request helper, created in onCreate before any click can use it.
	 */
	private GetRequestValue value;
	private EditText phoneEdt;//手机号码
	private EditText verification_code_edit;//验证码输入框
	private Button verification_code_btn;//获取验证码按钮
	private Button regain_btn;//重新密码按钮
	
	private String verificationCode;
	private String phone;
	private CustomProgressDialog mDialog = null;
	/**
	 * The captcha value from the last code reply; only whether it is positive is used, to decide
	 * whether the countdown starts.
	 */
	private int captcha = 0;
	/**
	 * Seconds left before another code may be requested; 60 means no countdown is running.
	 */
	private int recLen = 60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regain_pwd);
		AppManager.getAppManager().addActivity(this);
		value = new GetRequestValue();
		getView();
		Intent intent = getIntent();
		// Prefills the phone field when the starting Intent carries a "phone" extra.
		if(intent.hasExtra("phone")){
			phoneEdt.setText(intent.getStringExtra("phone"));// 手机号
		}
	}
	
	private void getView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		phoneEdt = (EditText) findViewById(R.id.phoneEdt);
		verification_code_edit= (EditText) findViewById(R.id.verification_code_edit);
		verification_code_btn = (Button) findViewById(R.id.verification_code_btn);
		verification_code_btn.setOnClickListener(this);
		regain_btn = (Button) findViewById(R.id.regain_btn);
		regain_btn.setOnClickListener(this);
		
		mDialog = new CustomProgressDialog(this);
	}

	/**
	 * Parses reset replies, carried as JSON text in msg.obj under what 2184. Other what values
	 * skip the parsing but still reach the button and dialog steps after the switch.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2184:
				if (msg.obj == null || "".equals(msg.obj)) {

					CustomToast.showToast(RegainPasswordActivity.this, "服务器异常", Toast.LENGTH_SHORT);
				} else {
					String josn = msg.obj.toString() + "";
					System.out.println("-------" + josn);
					JSONObject obj;
					try {
						obj = new JSONObject(josn);
						int status = obj.getInt("code");
						switch (status) {
						case 100:
							// desp must itself parse as a JSON object; otherwise the JSONException
							// is caught, no toast appears and the activity stays open.
							String desp = obj.getString("desp");
							if (desp != null) {
								JSONObject json = new JSONObject(desp);

								CustomToast.showToast(RegainPasswordActivity.this, "密码将以短信的形式发送给您!",
										Toast.LENGTH_LONG);
								finish();
							}
							break;
						case 101:
							CustomToast.showToast(RegainPasswordActivity.this, "验证码不正确", Toast.LENGTH_SHORT);
							break;
						case 103:
							CustomToast.showToast(RegainPasswordActivity.this, "数据操作失败，请重新请求",
									Toast.LENGTH_SHORT);
							break;

						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;
			}
			// The reset click disabled the code button. It is re-enabled here only when no
			// countdown is running, so an active countdown keeps it locked until run finishes.
			if (recLen == 60) {
				verification_code_btn.setEnabled(true);
			}
			// Runs for every message, whatever its outcome, so the progress dialog closes on each
			// reply.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.verification_code_btn:
			// 获取验证码
			phone = phoneEdt.getText().toString().trim();
			if (StringUtils.isEmpty(phone)) {
				CustomToast.showToast(this, "手机号不能为空", Toast.LENGTH_SHORT);
				return;
			} else if (!StringUtils.checkMobile(phone)) {
				CustomToast.showToast(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
				return;
			} else {
				// When offline, nothing is sent, no message is shown and the button is left as it
				// was.
				if (LorratiaApplication.isNetworkConnected(this)) {
					mDialog.show();
					mDialog.setCanceledOnTouchOutside(false);
					// Locked before sending so that repeated taps cannot start several requests;
					// codeHandler or the end of the countdown unlocks it.
					verification_code_btn.setEnabled(false);
					value.getResult(getVerificationCodeUrl(phone), codeHandler);
				}
			}

			break;

		case R.id.regain_btn:
			// 重新密码
			phone = phoneEdt.getText().toString().trim();
			verificationCode = verification_code_edit.getText().toString().trim();
			if (StringUtils.isEmpty(phone)) {
				CustomToast.showToast(this, "手机号不能为空", Toast.LENGTH_SHORT);
				return;
			} else if (!StringUtils.checkMobile(phone)) {
				CustomToast.showToast(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
				return;
			} else if (StringUtils.isEmpty(verificationCode)) {
				CustomToast.showToast(this, "输入验证码", Toast.LENGTH_SHORT);
				return;
			}
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);
			if (LorratiaApplication.isNetworkConnected(this)) {
				mDialog.show();
				mDialog.setCanceledOnTouchOutside(false);
				// Locks the code button here too; handler unlocks it only if recLen is still 60.
				verification_code_btn.setEnabled(false);
				value.getResult(getPasswordUrl(phone, verificationCode), handler);
			}
			break;
		}
	}

	Handler codeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch so the dialog closes on every message, including ones
			// with another what value.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 2184:
				if (msg.obj == null || "".equals(msg.obj)) {
					verification_code_btn.setEnabled(true);

					CustomToast.showToast(RegainPasswordActivity.this, "服务器异常", Toast.LENGTH_SHORT);
				} else {
					String josn = msg.obj.toString() + "";
					System.out.println("-------" + josn);
					JSONObject obj;
					try {
						obj = new JSONObject(josn);
						int status = obj.getInt("code");
						switch (status) {
						case 100:
							String desp = obj.getString("desp");

							JSONObject json = new JSONObject(desp);

							// Reading captcha throws if desp lacks it; the exception is caught and
							// only printed.
							captcha = json.getInt("captcha");
							if (captcha > 0) {
								CustomToast.showToast(RegainPasswordActivity.this, "验证码已发送，请查收短信",
										Toast.LENGTH_SHORT);
								// Starts the countdown. The first tick runs one second later, and
								// each tick schedules the next.
								hr.postDelayed(run, 1000);// 每隔1秒
							} else {
								verification_code_btn.setEnabled(true);
								CustomToast.showToast(RegainPasswordActivity.this, "验证码发送失败", Toast.LENGTH_SHORT);
							}
							break;
						case 101:
							verification_code_btn.setEnabled(true);
							CustomToast.showToast(RegainPasswordActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT);
							break;
						case 103:
							verification_code_btn.setEnabled(true);
							CustomToast.showToast(RegainPasswordActivity.this, "数据操作失败，请重新请求",
									Toast.LENGTH_SHORT);
							break;

						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;
			default:
				// Any other what value just unlocks the button so a new code can be requested.
				verification_code_btn.setEnabled(true);
				break;
			}
		};
	};

	Handler hr = new Handler();

	/**
	 * Counts recLen down once a second. Trace: the first tick takes 60 to 59 and shows "59秒后重发";
	 * the tick that reaches 0 shows "0秒后重发". The next tick, about 61 seconds after the start,
	 * restores the label, unlocks the button and sets recLen back to 60.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			if (recLen > 0) {
				recLen--;
				verification_code_btn.setText(recLen + "秒后重发");
				hr.postDelayed(run, 1000);// 每隔1秒
			} else {
				verification_code_btn.setText("获取验证码");
				verification_code_btn.setEnabled(true);
				hr.removeCallbacks(run);// 清除定时器
				// Back at 60, handler's recLen check again treats the countdown as idle, and the
				// next code request starts a full countdown.
				recLen = 60;// 重置倒计时
			}

		}
	};


	/**
	 * Appends the phone, unencoded, as the mobile query parameter; the caller has already passed
	 * it through checkMobile.
	 */
	public String getVerificationCodeUrl(String phone) {
		String verificationCode= ServerUrl.getCheckCode + "?mobile=" + phone;
		System.out.println("verificationCode---》"+verificationCode);
		return verificationCode;
	}

	/**
	 * The second argument is the verification code from the caller, and it goes into the captcha
	 * parameter.
	 */
	public String getPasswordUrl(String mobile, String password) {
		String getPassword = ServerUrl.getPassword + "?mobile=" + mobile + "&captcha=" + password;
		System.out.println("getPassword---》"+getPassword);
		return getPassword;
	}
	
	// 友盟
	@Override
	public void onResume() {
		// Reports each resume and pause of this screen to the MobclickAgent and TCAgent analytics
		// agents.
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
