/*
 * Renders the user's profile screen from the "login" preferences. When the stored login flag is
 * true it shows the name, sex icon, registration date, score and avatar; otherwise it shows a
 * login prompt and broadcasts a logged-out refresh. Most menu entries check the same flag and
 * either open their target screen or start the login screen with request code 100, and some also
 * need a network connection and do nothing without one. onActivityResult updates the header
 * according to the result code sent back by login, settings or profile editing. A receiver
 * registered in onResume shows the unread customer-service dot or re-runs getViews, and onDestroy
 * unregisters it.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.fragment.AllBonusFragment;
import com.lorratia.hire.manager.MemberLoginHelper;
import com.lorratia.hire.util.AppManager;
import com.lorratia.hire.util.FinalLoad;
import com.lorratia.hire.util.ImageUtils;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import net.tsz.afinal.FinalBitmap;

public class PersonCenterActivity extends Activity implements View.OnClickListener {
	private LinearLayout personLayout;
	private LinearLayout userinfoLayout;
	/**
	 * The only field bound by xUtils ViewUtils.inject; the other views are looked up with
	 * findViewById in init.
	 */
	@ViewInject(R.id.switchLayout)
	private LinearLayout switchLayout;
	private LinearLayout moneyTreeLayout;
	private LinearLayout setLayout;
	private LinearLayout kefuLayout;
	private CircleImageView photo;
	private TextView score;
	private TextView registedTime;
	private TextView name;
	private TextView loginTv;
	private ImageView sexIv;
	private ImageView kefu_msgIv;
	private LinearLayout qrcodeLayout;
	private LinearLayout scanLayout;
	private LinearLayout incomeLayout;
	private LinearLayout myInfoLayout;
	private ImageView moneyTreeIv;
	private ImageView incomeIv;
	private LinearLayout homeLayout;
	private ImageView back;
	private ImageView invite;
	private LinearLayout inviteLayout;
	private LinearLayout inviteRecordLayout;
	/**
	 * Image loader created in onCreate and used to show the avatar with a placeholder bitmap.
	 */
	private FinalBitmap fb;
	private FinalLoad load;
	private SharedPreferences loginSpf = null;
	/**
	 * Whether the customer-service dot should stay visible: set from the Intent extra or by a
	 * broadcast, and cleared when the entry is tapped.
	 */
	private boolean hasKefuMsg = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center);
		// ViewUtils.inject must run before init, because init sets a click listener on
		// switchLayout.
		ViewUtils.inject(this);
		AppManager.getAppManager().addActivity(this);
		load = new FinalLoad();
		fb = load.initFinalBitmap(this);
		// loginSpf must be assigned before getViews reads the login state from it.
		loginSpf = getSharedPreferences("login", Context.MODE_PRIVATE);
		init();
		getViews();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		invite = (ImageView) findViewById(R.id.invite);
		invite.setOnClickListener(this);
		incomeIv = (ImageView) findViewById(R.id.incomeIv);
		personLayout = (LinearLayout) findViewById(R.id.personLayout);
		switchLayout.setOnClickListener(this);
		personLayout.setOnClickListener(this);
		userinfoLayout = (LinearLayout) findViewById(R.id.userinfoLayout);
		sexIv = (ImageView) findViewById(R.id.sexIv);
		moneyTreeLayout = (LinearLayout) findViewById(R.id.moneyTreeLayout);
		moneyTreeLayout.setOnClickListener(this);
		loginTv = (TextView) findViewById(R.id.loginTv);
		setLayout = (LinearLayout) findViewById(R.id.setLayout);
		setLayout.setOnClickListener(this);
		kefuLayout = (LinearLayout) findViewById(R.id.kefuLayout);
		kefuLayout.setOnClickListener(this);
		kefu_msgIv = (ImageView) findViewById(R.id.kefu_msgIv);
		qrcodeLayout = (LinearLayout) findViewById(R.id.qrcodeLayout);
		qrcodeLayout.setOnClickListener(this);
		scanLayout = (LinearLayout) findViewById(R.id.scanLayout);
		scanLayout.setOnClickListener(this);
		incomeLayout = (LinearLayout) findViewById(R.id.incomeLayout);
		incomeLayout.setOnClickListener(this);
		photo = (CircleImageView) findViewById(R.id.photo_person);
		photo.setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);
		registedTime = (TextView) findViewById(R.id.registedTime);
		score = (TextView) findViewById(R.id.score);
		homeLayout = (LinearLayout) findViewById(R.id.homeLayout);
		homeLayout.setOnClickListener(this);
		myInfoLayout = (LinearLayout) findViewById(R.id.myInfoLayout);
		myInfoLayout.setOnClickListener(this);
	}

	public void getViews() {
		moneyTreeLayout.setVisibility(View.VISIBLE);
		// 这里判断是否登录，获取sharedPreferences里面的loginFlag,loginFlag里面存储的是登录/退出状态
		if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
			loginTv.setVisibility(View.GONE);
			userinfoLayout.setVisibility(View.VISIBLE);
			// The unread dot is only shown for a logged-in user, and only when the caller passed
			// "hasKefuMsg" as true.
			hasKefuMsg=getIntent().getBooleanExtra("hasKefuMsg", false);
			if(hasKefuMsg){
				kefu_msgIv.setVisibility(View.VISIBLE);
			}
			name.setText(loginSpf.getString(LoginSPF.tmName.toString(), ""));
			int sexDrawableSrc;
			// A stored sex of "男" picks the male icon; any other value, including a missing one,
			// picks the female icon.
			if (loginSpf.getString("tmSex", "").equals("男")) {
				sexDrawableSrc = R.drawable.male;
			} else {
				sexDrawableSrc = R.drawable.female;
			}

			sexIv.setImageResource(sexDrawableSrc);

			registedTime.setText(loginSpf.getString(LoginSPF.tmAddDate.toString(), "") + "注册");
			// The score is stored as an int with default 0 and shown as text by appending an empty
			// string.
			score.setText(loginSpf.getInt(LoginSPF.tmScore.toString(), 0) + "");

			String picture = loginSpf.getString(LoginSPF.tmPic.toString(), "");
			// The avatar loads only when the loader exists and a picture address is stored; the
			// image path in the application's member entity takes priority over it.
			if (fb != null && StringUtils.isNotNull(picture)) {
				Bitmap loadBitmap = ImageUtils.readBitMap(this, R.drawable.pic);
				if (LorratiaApplication.getInstance().memberEntity.getImageSdUrl() != null) {
					fb.display(photo, LorratiaApplication.getInstance().memberEntity.getImageSdUrl(), loadBitmap, loadBitmap);
				} else {
					// Without that path, xUtils BitmapUtils loads the stored picture address,
					// using the default picture both while loading and on failure.
					BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
					displayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.pic));
					displayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.pic));
					BitmapUtils bu = new BitmapUtils(getApplicationContext());
					bu.display(photo, picture, displayConfig);
				}
			}
		} else {
			// 未登录时恢复原来状态
			photo.setImageResource(R.drawable.pic);

			loginTv.setVisibility(View.VISIBLE);
			userinfoLayout.setVisibility(View.GONE);
			// 发送广播
			Intent intent = new Intent("com.lorratia.hire.exit.login.refresh");
			sendBroadcast(intent);
		}
	}
	private void redirectToLogin(){
		Intent myInfo = new Intent(this, LoginActivity.class);
		// Request code 100; onActivityResult branches on the result code, not on this request
		// code.
		startActivityForResult(myInfo, 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.homeLayout:
			finish();
			break;
		case R.id.invite:
			// Each guarded entry below opens its screen only when the stored login flag is true
			// and otherwise starts the login screen.
			if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
				Intent invite = new Intent(PersonCenterActivity.this,InviteActivity.class);
				startActivity(invite);
			}else{
				redirectToLogin();
			}
			break;
		case R.id.personLayout:
			if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
				Intent info = new Intent(PersonCenterActivity.this,MineInformationFragmentActivity.class);
				startActivity(info);
			}else{
				redirectToLogin();
			}
			break;
		case R.id.photo_person:
			if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
				Intent edit = new Intent(PersonCenterActivity.this,PersonEditActivity.class);
				startActivityForResult(edit, 102);
			}else{
				redirectToLogin();
			}
			break;
		case R.id.incomeLayout:
			if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
				Intent income = new Intent(PersonCenterActivity.this,MoneyTreeActivity.class);
				startActivity(income);
			}else{
				redirectToLogin();
			}
			break;
		case R.id.moneyTreeLayout:
			if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
				Intent moneyTree = new Intent(PersonCenterActivity.this,MoneyTreeActivity.class);
				startActivity(moneyTree);
			}else{
				redirectToLogin();
			}
			break;
		case R.id.qrcodeLayout:
			// With no network connection this entry, like scan, customer service and my info,
			// silently does nothing.
			if (LorratiaApplication.isNetworkConnected(this)) {
				if(loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)){
					// 点击二维码的Layout，跳转到二维码页面
					Intent qrcode = new Intent(PersonCenterActivity.this,QrcodeActivity.class);
					startActivity(qrcode);
					}else{
						redirectToLogin();
					}
			}
			break;
		case R.id.scanLayout:
			if (LorratiaApplication.isNetworkConnected(this)) {
				if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)){
				Intent scan = new Intent(PersonCenterActivity.this,CaptureActivity.class);
				startActivity(scan);
				} else {
					redirectToLogin();
				}
			}
			break;
		case R.id.kefuLayout:
			if (LorratiaApplication.isNetworkConnected(this)) {
				if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
					// Hiding the dot and clearing the flag before opening the chat keeps onResume
					// from showing the dot again.
					kefu_msgIv.setVisibility(View.INVISIBLE);
					hasKefuMsg=false;//有客服消息那个小红点点过一次后修改状态，不再可见
					RongIM.getInstance().startCustomerServiceChat(PersonCenterActivity.this,getString(R.string.rong_kefu_id), "在线客服");//在线客服页面参数 1 客服id 2 客服标题
				} else {
					redirectToLogin();
				}
			}
			break;
		case R.id.setLayout:
			if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
				Intent setting = new Intent(PersonCenterActivity.this,SettingActivity.class);
				startActivityForResult(setting, 101);
			}else{
				redirectToLogin();
			}
			break;
		case R.id.myInfoLayout:
			if (LorratiaApplication.isNetworkConnected(this)) {
				if(loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)){
					// 点击我的信息的Layout，跳转到信息页面
					Intent info = new Intent(PersonCenterActivity.this,MineInformationFragmentActivity.class);
					startActivityForResult(info, 100);
				}else{
					redirectToLogin();
				}
			}
			break;
			case R.id.switchLayout:
				// Switches the member version, closes the main screen, opens role selection with
				// the ROLE_CHANGE flag and a "change" extra, then closes this screen too.
				MemberLoginHelper.getInstance(PersonCenterActivity.this).switchVersion();
				MainFragmentActivtiy.instance.finish();
				Intent intent= new Intent(getApplicationContext(), RoleSelectedActivity.class);
				intent.putExtra("roleSelectedFlag", RoleSelectedActivity.ROLE_CHANGE);
				intent.putExtra("change", "change");
				startActivity(intent);
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 means a login happened: the profile is reloaded from preferences. 101
		// means a logout from settings: the screen falls back to the guest view. 102 means the profile
		// edit was saved: its name and the avatar it stored are shown.
		if (resultCode == 100) {
			if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
				loginTv.setVisibility(View.GONE);
				userinfoLayout.setVisibility(View.VISIBLE);
				name.setText(loginSpf.getString(LoginSPF.tmName.toString(), ""));
				registedTime.setText(loginSpf.getString(LoginSPF.tmAddDate.toString(), "") + "注册");
				score.setText(loginSpf.getInt(LoginSPF.tmScore.toString(), 0) + "");
				// Same sex rule as in getViews: "男" gives the male icon, anything else the female
				// one.
				sexIv.setImageResource(loginSpf.getString("tmSex", "").equals("男") ? R.drawable.male : R.drawable.female);
				String pic = loginSpf.getString(LoginSPF.tmPic.toString(), "");
				if (fb != null && StringUtils.isNotNull(pic)) {
					Bitmap loadBitmap = ImageUtils.readBitMap(this,R.drawable.pic);
					fb.display(photo, pic,loadBitmap, loadBitmap);
				}
			}
		} else if (resultCode == 101) {
			photo.setImageResource(R.drawable.pic);
			userinfoLayout.setVisibility(View.GONE);
			loginTv.setVisibility(View.VISIBLE);
		} else if (resultCode == 102) {
			// The name comes from the result Intent's "name" extra, while the avatar address is
			// read again from preferences.
			name.setText(data.getStringExtra("name"));
			Bitmap loadBitmap = ImageUtils.readBitMap(this,R.drawable.pic);
			fb.display(photo, loginSpf.getString(LoginSPF.tmPic.toString(), ""),loadBitmap, loadBitmap);
		}
	}

	private void showKefuMsg() {
		// Runs on the UI thread before touching the view; setting hasKefuMsg keeps the dot through
		// later onResume calls.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hasKefuMsg = true;
				kefu_msgIv.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * Created and registered at most once, on the first onResume, and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver;
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("send_cs_message");// 应用发送广播所使用的ACTION字符串
		intentFilter.addAction("com.lorratia.hire.choose.sex.refresh");
		// The filter is rebuilt on every resume, but registration happens only while receiver is
		// null, so repeated resumes add no second registration.
		if(receiver == null){
			receiver = new MyBroadcastReciver();
			registerReceiver(receiver, intentFilter);
		}
		// Hides the dot when no message is pending; a dot shown by a broadcast stays, since that
		// also sets hasKefuMsg.
		if(!hasKefuMsg){
			kefu_msgIv.setVisibility(View.INVISIBLE);
		}
		// Analytics sessions are resumed here and paused in onPause.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When the screen comes back to the front, the avatar is reloaded from the member entity's
		// image path if one is set, so a picture changed on another screen shows up here.
		if (LorratiaApplication.getInstance().memberEntity.getImageSdUrl() != null) {
			Bitmap loadBitmap = ImageUtils.readBitMap(this, R.drawable.pic);
			fb.display(photo, LorratiaApplication.getInstance().memberEntity.getImageSdUrl(), loadBitmap, loadBitmap);
		}
	}

	@Override
    protected void onDestroy() {
        // Unregisters only when onResume has registered the receiver.
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


    /**
     * 接收广播
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // "send_cs_message" shows the unread dot; the sex-choice action re-renders the whole
            // header and then broadcasts a login refresh to other screens.
            if (action.equals("send_cs_message")) {
            	showKefuMsg();
            }
            else if(action.equals("com.lorratia.hire.choose.sex.refresh")){
            	//对于刚注册的用户性别选择后刷新页面
            	getViews();
            	// 发送广播，更新消息，
				Intent intent_new = new Intent("com.lorratia.hire.login.refresh");
				sendBroadcast(intent_new);
            }
        }
    }
}
