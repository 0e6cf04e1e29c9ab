/*
 * Runs the business settings screen. It shows the selected mode from SharedPreferences and an
 * unread customer-service marker, and handles clicks for customer-service chat, the about screen,
 * a role switch and logout. A MESSAGE_BOARDCAST_SEND_CS_MESSAGE message turns the marker on, while
 * init resets it to off. A receiver registered in onResume reruns init when the login-all-refresh
 * broadcast arrives. Logout disconnects IM and stops push before calling LoginHelper.logout, then
 * broadcasts an out-login refresh.
 */
package com.lorratia.hire.business.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.inject.InjectUtils;
import com.lorratia.hire.business.inject.annotation.ViewInject;
import com.lorratia.hire.business.manager.LoginHelper;
import com.lorratia.hire.ui.MainFragmentActivtiy;
import com.lorratia.hire.ui.RoleSelectedActivity;
import com.lorratia.hire.util.CustomToast;

import io.rong.imkit.RongIM;

public class SettingBusActivity extends BaseBusActivity implements View.OnClickListener {

	/**
	 * 返回按钮
	 */
	@ViewInject(id = R.id.btn_b_setting_back)
	private ImageButton mBtnBack;

	/**
	 * 联系客服按钮
	 */
	@ViewInject(id = R.id.btn_b_setting_server)
	private LinearLayout mBtnServer;

	/**
	 * 关于我们按钮
	 */
	@ViewInject(id = R.id.btn_b_setting_ours)
	private LinearLayout mBtnOur;

	/**
	 * 选择模式按钮
	 */
	@ViewInject(id = R.id.btn_b_setting_mothed)
	private LinearLayout mBtnMethod;

	@ViewInject(id = R.id.flag_b_settting_has_msg)
	private ImageView mFlagUnreadCount;

	@ViewInject(id = R.id.text_b_setting_selected_mothed)
	private TextView mTxtMethod;

	/**
	 * 退出账号
	 */
	@ViewInject(id = R.id.btn_b_logout)
	private Button mBtnLogout;

	/**
	 * Set true by the customer-service message and false by initUnReadCount; reflashHasMsg copies
	 * it onto the marker's visibility.
	 */
	private boolean flagNewMsg = false;

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case BusinessConstant.MESSAGE_BOARDCAST_SEND_CS_MESSAGE:
			flagNewMsg = true;
			reflashHasMsg();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_setting);
		InjectUtils.inject(this);
		init();
	}

	private void init() {
		// Any stored value other than METHOD_CLIENT, including the METHOD_UNSELECTED default when
		// nothing is stored, shows the business text.
		setMothed(getCurrMethod());
		initUnReadCount();

		// 事件监听初始化
		mBtnServer.setOnClickListener(this);
		mBtnOur.setOnClickListener(this);
		mBtnMethod.setOnClickListener(this);
		mBtnLogout.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
	}

	/**
	 * 初始化未读消息数
	 */
	private void initUnReadCount() {
		flagNewMsg = false;
		reflashHasMsg();
	}

	private void reflashHasMsg() {
		if (flagNewMsg) {
			mFlagUnreadCount.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the marker's space in the layout.
			mFlagUnreadCount.setVisibility(View.INVISIBLE);
		}
	}

	private void setMothed(int mothed) {
		if (mothed == BusinessConstant.METHOD_CLIENT) {
			mTxtMethod.setText(getResources().getString(R.string.text_b_setting_mothed_client));
		} else {
			mTxtMethod.setText(getResources().getString(R.string.text_b_setting_mothed_business));
		}
	}

	private int getCurrMethod() {
		SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		// Read from the "login" preferences file under the key gmUserMethod.
		return sp.getInt("gmUserMethod", BusinessConstant.METHOD_UNSELECTED);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_b_setting_back:
			finish();
			break;
		case R.id.btn_b_setting_server:
			// Without a network the click does nothing; with one, logged-out users are sent to
			// LoginBusActivity instead of the chat.
			if (LorratiaApplication.isNetworkConnected(this)) {
				if (LoginHelper.getInstance().isHasLogin()) {
					RongIM.getInstance().startCustomerServiceChat(SettingBusActivity.this, getString(R.string.rong_kefu_id), "在线客服");
				} else {
					Intent intent = new Intent();
					intent.setClass(this, LoginBusActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.btn_b_setting_ours:
			Intent oursIntent = new Intent();
			oursIntent.setClass(this, OursBusActivity.class);
			startActivity(oursIntent);
			// Finishing here means backing out of the about screen does not return to settings.
			finish();
			break;
		case R.id.btn_b_setting_mothed:
			// The version switch runs before the role screen starts; this screen and
			// MainBusActivity.instance are then both finished, so that static field must be set.
			LoginHelper.getInstance().switchVersion(this);
			Intent mothedIntent = new Intent(this, RoleSelectedActivity.class);
			mothedIntent.putExtra("roleSelectedFlag", RoleSelectedActivity.ROLE_CHANGE);
			mothedIntent.putExtra("change", "change");
			startActivity(mothedIntent);
			finish();
			MainBusActivity.instance.finish();
			break;
		case R.id.btn_b_logout:
			// When no user is logged in, the logout button does nothing.
			if (LoginHelper.getInstance().isHasLogin()) {
				// 断开融云
				LorratiaApplication.getInstance().IMDisconnect();
				// 停止极光推送服务
				JPushInterface.stopPush(getApplicationContext());
				LoginHelper.getInstance().logout(SettingBusActivity.this);
				CustomToast.showToast(getApplicationContext(), getResources().getString(R.string.note_logout_success), Toast.LENGTH_SHORT);
				// 发送全局广播
				Intent mIntent = new Intent("com.lorratia.business.out.login.refresh");
				// The broadcast is sent before finishing so that other listeners for this action
				// can refresh their logged-out state.
				sendBroadcast(mIntent);
				finish();
			}
			break;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() { // 接收广播代码

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.lorratia.business.login.all.refresh")) { // 匹配是否含有此广播
				// Rerunning init reads the mode again and clears the unread marker; reassigning
				// the click listeners has no further effect.
				init();
			}
		}

	};

	@Override
	protected void onResume() { // 在Activity活动时为receiver注册监听
		super.onResume();
		IntentFilter filter = new IntentFilter(); // 用于匹配广播的过滤器
		filter.addAction("com.lorratia.business.login.all.refresh"); // 为其设置Action
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() { // 本Activity结束时移除receiver的监听
		super.onDestroy();
		unregisterReceiver(receiver);
	}

}
