/*
 * Registers a new account: the user requests an SMS verification code, then submits the phone, the
 * code, a password and an optional referrer code. onClick checks the fields and passes a URL with
 * either codeHandler or handler to GetRequestValue.getResult. codeHandler parses the code reply
 * and may start the run countdown on hr. handler parses the registration reply and finishes the
 * activity on code 100. recLen is the shared countdown state: it is 60 while idle and drops once a
 * second during the resend wait, and handler re-enables the code button only when it reads 60.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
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
import com.lorratia.hire.util.SIMCardInfo;
import com.lorratia.hire.util.StringUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * FileName: RegisterActivity.java
 * Description: 注册
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	
	ImageView back;//返回箭头
	
	private GetRequestValue value;
	
	private EditText icodeEdt;// 推荐人
	private EditText phoneEdt;// 手机号码
	private EditText pwdEdt;// 密码
	private EditText verification_code_edit;// 验证码输入框
	
	private Button register_btn;// 提交注册按钮
    private Button verification_code_btn;//获取验证码按钮
	private String verificationCode;
	private String phone;
	private String pwd;
	/**
	 * A plain ProgressDialog with the loading_msg text, shown while either request is pending.
	 */
	private ProgressDialog mDialog = null;
	/**
	 * The last captcha value from a code reply; only whether it is positive matters.
	 */
	private int captcha = 0;
	/**
	 * Resend countdown in seconds; 60 marks the idle state that handler checks.
	 */
	private int recLen = 60;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		AppManager.getAppManager().addActivity(this);
		value = new GetRequestValue();
		getView();
		
	}

	private void getView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		icodeEdt= (EditText) findViewById(R.id.icodeEdt);
		phoneEdt = (EditText) findViewById(R.id.phoneEdt);
		pwdEdt = (EditText) findViewById(R.id.pwdEdt);
		verification_code_edit= (EditText) findViewById(R.id.verification_code_edit);
		verification_code_btn = (Button) findViewById(R.id.verification_code_btn);
		verification_code_btn.setOnClickListener(this);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);
	
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getString(R.string.loading_msg));
	}

	/**
	 * Handles registration replies. Only what 2184 is parsed, with the JSON text in msg.obj, and
	 * the dialog and button steps after the switch run for every message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2184:
				if (msg.obj == null || "".equals(msg.obj)) {

					CustomToast.showToast(RegisterActivity.this, "服务器异常", Toast.LENGTH_SHORT);
				} else {
					String josn = msg.obj.toString() + "";
					System.out.println("-------" + josn);
					JSONObject obj;
					try {
						obj = new JSONObject(josn);
						int status = obj.getInt("code");
						switch (status) {
						case 100:
								// A successful registration closes this screen.
								CustomToast.showToast(RegisterActivity.this, "恭喜！你已注册成功，奖励2个猫币", Toast.LENGTH_SHORT);
							    finish();
							break;
						// For code 102, the server's own desp text is shown as the message.
						case 102:
							String inviteCodeis = obj.getString("desp");
							CustomToast.showToast(RegisterActivity.this, inviteCodeis, Toast.LENGTH_SHORT);
							break;
						case 101:
							CustomToast.showToast(RegisterActivity.this, "验证码不正确", Toast.LENGTH_SHORT);
							break;
						case 103:
							CustomToast.showToast(RegisterActivity.this, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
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
			// Dismissal comes before the button check and happens for every outcome, including a
			// parse failure.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// The register click disabled the code button. It is unlocked only while no countdown
			// runs, so a running countdown keeps control until run resets it.
			if (recLen == 60) {
				verification_code_btn.setEnabled(true);
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;
		case R.id.verification_code_btn://获取验证码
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
					// Locked until codeHandler reports a failure code or the countdown ends.
					verification_code_btn.setEnabled(false);
					value.getResult(getVerificationCodeUrl(phone), codeHandler);
				}
			}

			break;
		case R.id.register_btn://注册
			phone = phoneEdt.getText().toString().trim();
			pwd = pwdEdt.getText().toString().trim();
			verificationCode = verification_code_edit.getText().toString().trim();
			// The referrer code is optional: no check is made, and an empty value is still sent.
			String inviteCode = icodeEdt.getText().toString().trim();
			if (StringUtils.isEmpty(phone)) {
				CustomToast.showToast(this, "手机号不能为空", Toast.LENGTH_SHORT);
				return;
			} else if (!StringUtils.checkMobile(phone)) {
				CustomToast.showToast(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
				return;
			} else if (StringUtils.isEmpty(verificationCode)) {
				CustomToast.showToast(this, "输入验证码", Toast.LENGTH_SHORT);
				return;
			}else if (StringUtils.isEmpty(pwd)) {
				CustomToast.showToast(this, "密码不能为空", Toast.LENGTH_SHORT);
				return;
			}
			// The length is checked after trim and is inclusive on both ends: 5 characters are
			// rejected, 6 and 16 pass, and 17 is rejected.
			if(pwd.length() < 6 || pwd.length()>16){
				CustomToast.showToast(this, "密码长度必须为6到16位", Toast.LENGTH_SHORT);
				return;
			}
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);
			if (LorratiaApplication.isNetworkConnected(this)) {
				mDialog.show();
				mDialog.setCanceledOnTouchOutside(false);
				// Locks the code button here too; handler unlocks it if recLen is 60.
				verification_code_btn.setEnabled(false);
				value.getResult(getRegisterUserUrl(phone, verificationCode, pwd, inviteCode), handler);
			}
			break;
		}
	}

	Handler codeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closed first so that every reply, whatever its code, ends the waiting state.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 2184:
				if (msg.obj == null || "".equals(msg.obj)) {

					CustomToast.showToast(RegisterActivity.this, "服务器异常", Toast.LENGTH_SHORT);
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

							// desp is itself a JSON string. A missing or non-integer captcha
							// throws, and the exception is only printed.
							captcha = json.getInt("captcha");
							if (captcha > 0) {
								CustomToast.showToast(RegisterActivity.this, "验证码已发送，请查收短信（10分钟内有效）", Toast.LENGTH_SHORT);
								// Starts the countdown, with its first tick one second from now.
								hr.postDelayed(run, 1000);// 每隔1秒
							} else {
								verification_code_btn.setEnabled(true);
								CustomToast.showToast(RegisterActivity.this, "验证码发送失败", Toast.LENGTH_SHORT);
							}
							break;
						case 101:
							verification_code_btn.setEnabled(true);
							CustomToast.showToast(RegisterActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT);
							break;
						// In this handler, code 102 is the data-operation failure and 103 means
						// the number is already registered. In handler, 102 carries desp and 103
						// is the data error.
						case 102:
							verification_code_btn.setEnabled(true);
							CustomToast.showToast(RegisterActivity.this, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
							break;
						case 103:
							verification_code_btn.setEnabled(true);
							CustomToast.showToast(RegisterActivity.this, "该手机号码已经注册", Toast.LENGTH_LONG);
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
		};
	};

	Handler hr = new Handler();

	/**
	 * Ticks once a second while recLen is above 0. Starting from 60, the first tick shows "59秒后重发"
	 * and the tick that reaches 0 shows "0秒后重发". The following tick, about 61 seconds after the
	 * start, restores "获取验证码", unlocks the button and sets recLen back to 60.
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
				// Restoring 60 lets handler's idle check pass, and the next code request starts a
				// full countdown.
				recLen = 60;// 重置倒计时
			}

		}
	};


	/**
	 * The mobile is appended unencoded, after checkMobile, and is followed by a fixed type of 0.
	 */
	public String getVerificationCodeUrl(String phone) {
		return ServerUrl.getCheckCode+"?mobile="+phone + "&type="
				+ 0;
	}

	/**
	 * Only the password goes through Uri.encode, so characters such as & or spaces stay inside the
	 * password parameter. The mobile, the captcha, the IMEI from SIMCardInfo and inviteCode are
	 * appended as they are, and deviceType is fixed at 1.
	 */
	public String getRegisterUserUrl(String mobile, String captcha, String password, String inviteCode) {
		return ServerUrl.registerUser + "?mobile=" + mobile + "&captcha=" + captcha 
				+ "&password=" + Uri.encode(password) + "&imei=" + SIMCardInfo.getInstance().getIMEI() + "&inviteCode=" + inviteCode+"&deviceType=1";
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
