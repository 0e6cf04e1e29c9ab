/*
 * Lets a logged-in member change the password. onClick checks the three fields in order, and only
 * when all of them pass and the network is connected does it post memberId, the old password and
 * the new one with FinalHttp while a progress dialog shows. The callbacks post to handler, which
 * dismisses the dialog and reads the reply: code 100 stores the new password in the "login"
 * preferences and closes the screen, and any other code shows the server's desp text. newPwd lives
 * in a field so the handler saves the exact value that was sent.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.SharedPreferences;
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
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端_个人中心_设置_修改密码
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private EditText oldPwdEdt;// 原密码
	private EditText newPwdEdt;// 新密码
	private EditText confirmPwdEdt;// 确认新密码
	private Button submitBtn;
	private CustomProgressDialog mDialog = null;
	private SharedPreferences loginSpf;
	private String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		loginSpf = getSharedPreferences("login", MODE_PRIVATE);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		oldPwdEdt = (EditText) findViewById(R.id.oldPwdEdt);
		newPwdEdt = (EditText) findViewById(R.id.newPwdEdt);
		confirmPwdEdt = (EditText) findViewById(R.id.confirmPwdEdt);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		mDialog = new CustomProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit_btn:
			String oldPwd = oldPwdEdt.getText().toString().trim();
			// Kept in the field rather than a local because handler reads it once the reply
			// arrives.
			newPwd = newPwdEdt.getText().toString().trim();
			String confirmPwd = confirmPwdEdt.getText().toString().trim();
			// The checks run in this order and the first one that fails shows its toast and stops
			// the rest; "12345" fails the length rule, and "secret2" with a confirm of "secret3"
			// fails the match rule.
			if (StringUtils.isEmpty(oldPwd)) {
				CustomToast.showToast(this, "原密码不能为空", Toast.LENGTH_SHORT);
			} else if (StringUtils.isEmpty(newPwd)) {
				CustomToast.showToast(this, "新密码不能为空", Toast.LENGTH_SHORT);
			} else if (newPwd.length() < 6 || newPwd.length() > 16) {
				// 与注册相同的长度要求
				CustomToast.showToast(this, "密码长度必须为6到16位", Toast.LENGTH_SHORT);
			} else if (!newPwd.equals(confirmPwd)) {
				CustomToast.showToast(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT);
			} else if (LorratiaApplication.isNetworkConnected(this)) {
				mDialog.show();
				mDialog.setCanceledOnTouchOutside(false);
				// 密码放在POST表单里提交，不写进URL
				AjaxParams params = new AjaxParams();
				// Falls back to 0 when no tmId has been saved; the int is turned into text, so 0
				// is sent as "0".
				params.put("memberId", loginSpf.getInt(LoginSPF.tmId.toString(), 0) + "");
				params.put("oldPassword", oldPwd);
				params.put("newPassword", newPwd);
				new FinalHttp().post(ServerUrl.modifyPassword, params, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						// Code 2184 carries the response body. onFailure posts 2457 with the
						// Throwable, which reaches only the handler's default branch.
						handler.obtainMessage(2184, t).sendToTarget();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						handler.obtainMessage(2457, t).sendToTarget();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so the dialog closes after a failure as well as after a
			// reply.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 2184:
				// A null or empty body is reported as a server error and is never parsed.
				if (msg.obj != null && !"".equals(msg.obj)) {
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						switch (obj.getInt("code")) {
						case 100:
							SharedPreferences.Editor editor = loginSpf.edit();
							// Stores the new password under tmPassword so the saved login matches
							// the server; commit writes before finish closes the screen.
							editor.putString(LoginSPF.tmPassword.toString(), newPwd);
							editor.commit();
							CustomToast.showToast(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT);
							finish();
							break;
						default:
							// optString shows 密码修改失败 when the reply carries no desp.
							CustomToast.showToast(ChangePasswordActivity.this, obj.optString("desp", "密码修改失败"),
									Toast.LENGTH_SHORT);
							break;
						}
					} catch (JSONException e) {
						// A body that is not JSON is only logged: the dialog is already gone and
						// no toast appears.
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(ChangePasswordActivity.this, "服务器异常", Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Each analytics resume call here is paired with the pause call in onPause.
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
