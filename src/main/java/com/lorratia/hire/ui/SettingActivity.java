/*
 * Settings screen that shows the app version and routes account entries by the login flag kept in
 * the "login" preferences. The password, profile and member-assets rows open their screens when
 * logged in and open LoginActivity otherwise. The exit button appears only for a logged-in user;
 * pressing it logs out, sends a refresh broadcast and finishes with result code 101. The update
 * row runs a Umeng update check whose answer is handled by a listener instead of the library's own
 * popup.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.manager.MemberLoginHelper;
import com.lorratia.hire.util.AppManager;
import com.lorratia.hire.util.CustomToast;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 
 * @Description 客户端_个人中心 _设置
 * 
 * 
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	ImageView back;
	LinearLayout changePsdLayout;
	LinearLayout myInfoLayout;
	LinearLayout memberAssetsLayout;
	LinearLayout updateLayout;
	TextView versionTv;
	Button exitBtn;
	/**
	 * Read again on each click, so the checks in onClick see the current flag, while the exit
	 * button's visibility is set only once, in getViews.
	 */
	SharedPreferences loginSpf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		AppManager.getAppManager().addActivity(this);
		getViews();
	}

	public void getViews() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		changePsdLayout = (LinearLayout) findViewById(R.id.changePsdLayout);
		changePsdLayout.setOnClickListener(this);
		myInfoLayout = (LinearLayout) findViewById(R.id.myInfoLayout);
		myInfoLayout.setOnClickListener(this);
		memberAssetsLayout = (LinearLayout) findViewById(R.id.memberAssetsLayout);
		memberAssetsLayout.setOnClickListener(this);
		versionTv = (TextView) findViewById(R.id.version_tv);
		exitBtn=(Button) findViewById(R.id.exitBtn);
		exitBtn.setOnClickListener(this);
		updateLayout = (LinearLayout)findViewById(R.id.updateLayout);
		updateLayout.setOnClickListener(this);
		loginSpf = getSharedPreferences("login", MODE_PRIVATE);
		versionTv.setText(getVersion());

		// Key is LoginSPF.loginFlag and a missing value counts as logged out, which hides the exit
		// button.
		if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
			exitBtn.setVisibility(LinearLayout.VISIBLE);

		} else {
			exitBtn.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * Reads versionName for this package; if the lookup throws NameNotFoundException it returns ""
	 * and the version text stays empty.
	 */
	private String getVersion() {
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.myInfoLayout:
			// Each account row follows the same rule: its own screen when logged in, LoginActivity
			// when not.
			if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
				intent = new Intent(SettingActivity.this,
						MineInformationFragmentActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(SettingActivity.this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.changePsdLayout:
			if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
				intent = new Intent(SettingActivity.this,
						ChangePasswordActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(SettingActivity.this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.memberAssetsLayout:
			if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
				intent = new Intent(SettingActivity.this,
						MemberAssetsActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(SettingActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.updateLayout:
			// Automatic popup is off so that the listener below decides what is shown for each
			// status.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					// Only statuses 0 to 3 are handled; any other value shows nothing.
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(
								SettingActivity.this, updateInfo);
						break;
					case 1: // has no update
						// The version label is replaced by an up-to-date message and keeps it
						// until the activity is created again.
						versionTv.setText("已是最新版本");
						CustomToast.showToast(SettingActivity.this, "当前已经是最新版本", Toast.LENGTH_SHORT);
						break;
					case 2: // none wifi
						CustomToast.showToast(SettingActivity.this,
								"当前没有wifi连接，应用只在wifi下更新", Toast.LENGTH_SHORT);
						break;
					case 3: // time out
						CustomToast.showToast(SettingActivity.this,
								"网络超时，请稍后重试!", Toast.LENGTH_SHORT);
						break;
					}
				}
			});
			// Starts the check; the answer comes back later through onUpdateReturned.
			UmengUpdateAgent.update(this);
			break;
		case R.id.exitBtn:
			// Logs out first, then broadcasts the refresh action and hands result code 101 to the
			// caller.
			MemberLoginHelper.getInstance(SettingActivity.this).logout();
                // Used only as the result Intent and carries no extras.
                intent = new Intent(this, PersonCenterActivity.class);
                Intent intentBroadcast = new Intent(
							"com.lorratia.hire.exit.login.refresh");
				sendBroadcast(intentBroadcast);
			setResult(101, intent);
			finish();
			break;
		default:
			break;
		}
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
