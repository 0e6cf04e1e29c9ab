/*
 * Base activity for the business screens that ties each screen to MessageCenter. A MessageHandler
 * is registered on resume and removed on pause and destroy, and each message it receives is passed
 * to the overridable onHandleMessage. The class also reports resume and pause to two analytics
 * agents and holds one progress dialog per activity. When a subclass enables it, checkLogin runs
 * in onCreate and redirects based on the stored role.
 */
package com.lorratia.hire.business.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.manager.LoginHelper;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.business.message.MessageHandler;
import com.lorratia.hire.ui.MainFirstActivity;
import com.lorratia.hire.util.AppManager;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class BaseBusActivity extends FragmentActivity {

	private CustomProgressDialog mDialog = null;

	/**
	 * Subclasses override onHandleMessage rather than replacing this handler, so registration and
	 * removal stay in this class.
	 */
	protected MessageHandler mHandler = new MessageHandler() {
		@Override
		public void handleMessage(Message msg) {
			onHandleMessage(msg);
		}
	};

	/**
	 * Defaults to false, so checkLogin runs from onCreate only for subclasses that return true.
	 */
	protected boolean canCheckLogin() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);//友盟统计
		TCAgent.onResume(this);
		MessageCenter.getInstance().registerHandler(this, mHandler);
	}

	protected void onHandleMessage(Message msg) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mDialog = new CustomProgressDialog(this);
		if (canCheckLogin())
			checkLogin();
	}

	/**
	 * Returns at once when LoginHelper already reports a login. Otherwise it routes by stored
	 * role: unselected opens the business login screen and closes this one, and client opens
	 * MainFirstActivity and closes this one. Business logs in again with the saved credentials
	 * when both are non-empty and otherwise opens the login screen while keeping this one. Any
	 * other stored value does nothing.
	 */
	public void checkLogin() {
		if (LoginHelper.getInstance().isHasLogin())
			return;
		// 登录判断
		SharedPreferences spf = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		int mothed = spf.getInt(BusinessConstant.PREFERENCE_USER_METHOD, BusinessConstant.METHOD_UNSELECTED);

		switch (mothed) {
		case BusinessConstant.METHOD_UNSELECTED: {
			Intent selectedIntent = new Intent(this, LoginBusActivity.class);
			startActivity(selectedIntent);
			finish();
			break;
		}
		case BusinessConstant.METHOD_CLIENT: {
			Intent clientIntent = new Intent(this, MainFirstActivity.class);
			startActivity(clientIntent);
			finish();
			break;
		}
		case BusinessConstant.METHOD_BUSINESS: {

			String username = spf.getString(
					BusinessConstant.PREFERENCE_USER_NAME, "");
			String password = spf.getString(BusinessConstant.PREFERENCE_PWD,
					"");

			if (!StringUtils.isEmpty(username)
					&& !StringUtils.isEmpty(password)) {
				LoginHelper.getInstance().login(username, password, this);
			} else {
				Intent bLoginIntent = new Intent(this, LoginBusActivity.class);
				startActivity(bLoginIntent);
			}

			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		MessageCenter.getInstance().removeHandler(this);
		super.onPause();
		MobclickAgent.onPause(this);// 友盟统计
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageCenter.getInstance().removeHandler(this, mHandler);
	}

	/**
	 * The isShowing checks make repeated show or hide calls harmless.
	 */
	public void showProgressDialog() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
