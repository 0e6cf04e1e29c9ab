/*
 * Splash screen that starts two analytics agents, reads a saved int from the "lorratia"
 * preferences and, after a two-second timer, opens the next screen based on it. The timer task
 * does the routing. A value of 3 opens MainFragmentActivtiy and 2 opens MainBusActivity. A value
 * of 1 or less, including the default 0 when nothing is saved, opens GuideFragmentActivity. Any
 * other value above 1 starts nothing and leaves this activity open. displayMain chooses instead by
 * the user method stored in the "login" preferences.
 */
package com.lorratia.hire;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.InstrumentedActivity;

import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.activity.MainBusActivity;
import com.lorratia.hire.ui.MainFragmentActivtiy;
import com.lorratia.hire.util.LogUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动画面
 */
public class StartActivity extends InstrumentedActivity {

	private SharedPreferences preferences;
	/**
	 * Saved screen choice; onCreate reads it before scheduling the timer, so the task always sees
	 * the stored value.
	 */
	public int num;
	Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		//友盟在线参数更新
		MobclickAgent.updateOnlineConfig(this);

		//talkingdata监测
		TCAgent.init(this);

		setContentView(R.layout.activity_start);

		//读取存放在SharedPreferences的int值，
		preferences = this.getSharedPreferences("lorratia",
				Activity.MODE_PRIVATE);
		num = preferences.getInt("lorratia", 0);
		// Runs the task once on the Timer's own background thread after 2000 ms; the task field is
		// created during field initialization, before onCreate runs.
		timer.schedule(timerTask, 2000);

	}

	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {

			if (num > 1) {
				//num为3时进入用户主界面
				if (num==3) {
					Intent i = new Intent(getApplicationContext(),
							MainFragmentActivtiy.class);
					startActivity(i);
					StartActivity.this.finish();
					//num为2时进入公司主界面
				}else if (num==2){
					Intent i = new Intent(getApplicationContext(),
							MainBusActivity.class);
					startActivity(i);
					StartActivity.this.finish();
				}
			} else {
				 // 跳转至引导界面
				Intent intent = new Intent(getApplicationContext(),
						GuideFragmentActivity.class);
				startActivity(intent);
				StartActivity.this.finish();
			}

		}
	};

	/**
	 * Waits 1000 ms on a Handler tied to the calling thread's looper, then routes by
	 * getUserMethod: business, client, or the guide screen for anything else, such as the
	 * unselected default.
	 */
	private void displayMain() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				int method = getUserMethod();
				//根据保存的用户类型跳转
				if (method == BusinessConstant.METHOD_BUSINESS) {
					goBusiness();
				} else if (method == BusinessConstant.METHOD_CLIENT) {
					goClient();
				} else {
					startMainActivity();

				}
			}
		}, 1000);

	}

	private String bUserName;

	private String bPwd;

	private void startMainActivity() {

		Intent intent = new Intent(StartActivity.this,
				GuideFragmentActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Falls back to METHOD_UNSELECTED when gmUserMethod is absent; only for a business user does
	 * it also load the saved business name and password into the fields.
	 */
	private int getUserMethod() {

		SharedPreferences loginSpf = StartActivity.this.getSharedPreferences(
				"login", Activity.MODE_PRIVATE);

		int method = loginSpf.getInt("gmUserMethod", BusinessConstant.METHOD_UNSELECTED);
		if (method == BusinessConstant.METHOD_BUSINESS) {
			bUserName = loginSpf.getString("gmBusUserName", "");
			bPwd = loginSpf.getString("gmBusPwd", "");
		}
		LogUtil.d(this, "ccccc >>>> " + method + " > " + bUserName);
		return method;

	}

	private void goBusiness() {
		
		Intent intentBusiness = new Intent(StartActivity.this,
				MainBusActivity.class);
		startActivity(intentBusiness);
		finish();
	}

	private void goClient() {

		Intent intentClient = new Intent(StartActivity.this,
				MainFragmentActivtiy.class);
		startActivity(intentClient);
		finish();

	}

	/**
	 * Each resume/pause pair keeps both analytics agents' session tracking in step with this
	 * activity.
	 */
	@Override
	public void onResume() {
		LogUtil.d(this, "sseee StartActivity onResume");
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
