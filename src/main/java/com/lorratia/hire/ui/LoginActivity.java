/*
 * Logs the user in with a mobile number and password, and links to SMS-code login, registration
 * and password recovery, passing along any phone number already typed. A password login validates
 * the input, sends a GET to the key-login URL through GetRequestValue, and handles the reply in
 * handler. On code 100 it saves the login through AlterLoginActivity.saveLogin, broadcasts the
 * login refresh, returns result 100 and finishes. An SMS login started from here ends this screen
 * only when it comes back with 100 and the login flag is set.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.util.SIMCardInfo;
import com.lorratia.hire.util.StringUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号+密码登录，或进入短信验证码登录；可去注册、找回密码。
 * 登录成功发送登录刷新广播，并以 resultCode 100 返回。
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/** 短信验证码登录请求码 */
	private static final int SMS_LOGIN_REQUEST_CODE = 1;

	private ImageView back;
	private EditText phoneEdt;// 手机号码
	private EditText pwdEdt;// 密码
	private Button loginBtn;// 登录
	private TextView smsLoginTv;// 短信验证码登录
	private TextView registerTv;// 注册
	private TextView forgetPwdTv;// 忘记密码

	/**
	 * Passed the login URL and handler in onClick; the reply is delivered as a Message to handler.
	 */
	private GetRequestValue value;
	private ProgressDialog mDialog = null;
	/**
	 * Held in a field because the reply arrives later, in handler, which needs the plain password
	 * to save the login.
	 */
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		value = new GetRequestValue();
		getViews();
	}

	private void getViews() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		phoneEdt = (EditText) findViewById(R.id.phoneEdt);
		pwdEdt = (EditText) findViewById(R.id.pwdEdt);
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		smsLoginTv = (TextView) findViewById(R.id.sms_login_tv);
		smsLoginTv.setOnClickListener(this);
		registerTv = (TextView) findViewById(R.id.register_tv);
		registerTv.setOnClickListener(this);
		forgetPwdTv = (TextView) findViewById(R.id.forget_pwd_tv);
		forgetPwdTv.setOnClickListener(this);

		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getString(R.string.loading_msg));
	}

	@Override
	public void onClick(View v) {
		// Read on every click, because the SMS-login and password-recovery pages are prefilled
		// with it when it is not empty.
		String phone = phoneEdt.getText().toString().trim();
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Checks run in order: empty phone, phone format, empty password, then network. Only the
		// first failing check shows a message.
		case R.id.login_btn:
			pwd = pwdEdt.getText().toString().trim();
			if (StringUtils.isEmpty(phone)) {
				CustomToast.showToast(this, "手机号不能为空", Toast.LENGTH_SHORT);
			} else if (!StringUtils.checkMobile(phone)) {
				CustomToast.showToast(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
			} else if (StringUtils.isEmpty(pwd)) {
				CustomToast.showToast(this, "密码不能为空", Toast.LENGTH_SHORT);
			} else if (LorratiaApplication.isNetworkConnected(this)) {
				mDialog.show();
				mDialog.setCanceledOnTouchOutside(false);
				value.getResult(getKeyLoginUrl(phone, pwd), handler);
			}
			break;
		case R.id.sms_login_tv:
			intent = new Intent(this, AlterLoginActivity.class);
			if (StringUtils.isNotNull(phone)) {
				intent.putExtra("phone", phone);
			}
			// Started for a result so onActivityResult can close this screen after a successful
			// SMS login.
			startActivityForResult(intent, SMS_LOGIN_REQUEST_CODE);
			break;
		case R.id.register_tv:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.forget_pwd_tv:
			intent = new Intent(this, RegainPasswordActivity.class);
			if (StringUtils.isNotNull(phone)) {
				intent.putExtra("phone", phone);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 短信登录页的跳过、返回也回 100，只有确已登录才结束本页
		if (requestCode == SMS_LOGIN_REQUEST_CODE && resultCode == 100
				&& getSharedPreferences("login", MODE_PRIVATE).getBoolean(LoginSPF.loginFlag.toString(), false)) {
			// Returns the same result code 100 as a password login, so the caller handles both
			// paths the same way.
			setResult(100, new Intent(this, PersonCenterActivity.class));
			finish();
		}
	}

	/**
	 * 密码登录请求 handler，返回码与短信登录相同
	 */
	Handler handler = new Handler() {
		// The dialog is closed first, whatever the message holds, so no reply leaves it stuck on
		// screen.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			// Only messages whose what is 2184 are read; any other what value only closes the
			// dialog.
			case 2184:
				// A null or empty reply body shows the server-error toast instead of being parsed.
				if (msg.obj != null && !"".equals(msg.obj)) {
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						switch (obj.getInt("code")) {
						case 100:// 成功
							// The server may send its own message in "msgTip"; otherwise a fixed
							// success text is shown.
							if (obj.has("msgTip")) {
								CustomToast.showToast(LoginActivity.this, obj.getString("msgTip"), Toast.LENGTH_LONG);
							} else {
								CustomToast.showToast(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT);
							}
							// The login is stored through the same method the SMS login uses, with
							// "desp" from the reply and the password typed here.
							AlterLoginActivity.saveLogin(LoginActivity.this, obj.getString("desp"), pwd);
							sendBroadcast(new Intent("com.lorratia.hire.login.refresh"));
							setResult(100, new Intent(LoginActivity.this, PersonCenterActivity.class));
							finish();
							break;
						case 101:// 登录用户不存在
							CustomToast.showToast(LoginActivity.this, "登录用户不存在", Toast.LENGTH_SHORT);
							break;
						case 102:// 登录密码不正确
							CustomToast.showToast(LoginActivity.this, "登录密码或手机号不正确", Toast.LENGTH_SHORT);
							break;
						case 103:// 数据操作失败
							CustomToast.showToast(LoginActivity.this, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
							break;
						case 104:// 账号信息暂停
							CustomToast.showToast(LoginActivity.this, "账号已经被暂停登录，请联系运营商", Toast.LENGTH_SHORT);
							break;
						// Any code besides 100 to 104 is ignored, and the user stays on the screen
						// with no message.
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(LoginActivity.this, "服务器异常", Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 密码登录接口，参数同注册接口：mobile、password、imei、deviceType=1
	 */
	public String getKeyLoginUrl(String mobile, String password) {
		// Only the password is URI-encoded. The mobile number has already passed checkMobile, and
		// the IMEI is appended as SIMCardInfo returns it.
		return ServerUrl.keyLogin + "?mobile=" + mobile + "&password=" + Uri.encode(password) + "&imei="
				+ SIMCardInfo.getInstance().getIMEI() + "&deviceType=1";
	}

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
