/*
 * Business login screen. It checks that the user name and password are filled in, shows a progress
 * dialog, and hands the credentials to LoginHelper. It learns the outcome through the
 * MessageCenter codes delivered to onHandleMessage. On success it finishes the existing main
 * business screen, clears candidate data and starts a new main screen. It also listens for the
 * login-finish broadcast to close itself and announce the all-refresh action.
 */
package com.lorratia.hire.business.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.inject.InjectUtils;
import com.lorratia.hire.business.inject.annotation.ViewInject;
import com.lorratia.hire.business.manager.LoginHelper;
import com.lorratia.hire.business.manager.ResumeCandidateManager;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.StringUtils;
import com.umeng.update.UmengUpdateAgent;

public class LoginBusActivity extends BaseBusActivity implements
		View.OnClickListener {

	/**
	 * These views are null until InjectUtils.inject runs in onCreate, after setContentView.
	 */
	@ViewInject(id = R.id.edit_bus_login_username)
	private EditText mEditUsername;
	@ViewInject(id = R.id.edit_bus_login_pwd)
	private EditText mEditPwd;
	@ViewInject(id = R.id.btn_bus_login)
	private Button mBtnLogin;
	@ViewInject(id = R.id.back)
	private ImageView back;
	/**
	 * This ProgressDialog is separate from the base class's private dialog; only this one is shown
	 * during login.
	 */
	private ProgressDialog mDialog = null;

	@Override
	protected boolean canCheckLogin() {
		// Kept false so the login screen never runs checkLogin, which would otherwise open another
		// login screen.
		return false;
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_LOGIN_SUCCESS:
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();

			// Finishes the running main screen through its static instance before clearing
			// candidate data and starting a new one, so no stale main screen remains.
			MainBusActivity.instance.finish();
			ResumeCandidateManager.getInstance().clear();
			Intent intent = new Intent(this, MainBusActivity.class);
			startActivity(intent);
			break;
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_LOGIN_FAILED:
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Runs the Umeng update check each time the login screen is created.
		UmengUpdateAgent.update(this);
		setContentView(R.layout.activity_business_login);
		// init dereferences the injected fields, so injection has to happen before it.
		InjectUtils.inject(this);
		init();
	}

	private void init() {
		back.setOnClickListener(this);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getString(R.string.loading_msg));

		mBtnLogin.setOnClickListener(this);

		// Pre-fills the last saved business user name and moves focus to the password field so
		// only the password needs typing.
		String userName = getSharedPreferences("login", Context.MODE_PRIVATE)
				.getString(BusinessConstant.PREFERENCE_USER_NAME, "");

		if (!StringUtils.isEmpty(userName)) {
			mEditUsername.setText(userName);
			mEditPwd.requestFocus();
		}
		mEditPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {
				// The keyboard's Go action submits the same way as the button; returning false
				// still lets default editor handling run.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					loginClick();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_bus_login:
			loginClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the user name first and then the password, each empty value showing its own toast and
	 * stopping early. Only when both pass does it show the dialog and start the login, whose
	 * result arrives as a message.
	 */
	private void loginClick() {
		String username = mEditUsername.getText().toString();

		if (StringUtils.isEmpty(username)) {
			CustomToast.showToast(
					getApplicationContext(),
					getResources().getString(
							R.string.note_business_login_username),
					Toast.LENGTH_LONG);
			return;
		}

		String pwd = mEditPwd.getText().toString();

		if (StringUtils.isEmpty(pwd)) {
			CustomToast.showToast(getApplicationContext(),
					getResources()
							.getString(R.string.note_business_login_pwd),
					Toast.LENGTH_LONG);
			return;
		}

		mDialog.show();
		LoginHelper.getInstance().login(username, pwd, this);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals
					(BusinessConstant.BUSINESS_LOGIN_FINISH_REFRESH)) {
				finish();
				// Re-sends the received intent with its action changed, so any extras it carried
				// travel on with the all-refresh broadcast.
				intent.setAction(BusinessConstant.BUSINESS_LOGIN_ALL_REFRESH);
				sendBroadcast(intent);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered only in onDestroy, so the receiver stays active
		// while the screen is paused.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BusinessConstant.BUSINESS_LOGIN_FINISH_REFRESH);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
