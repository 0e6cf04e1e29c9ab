/*
 * Role choice screen: the user taps business or client, both panels play exit animations, the
 * choice is saved in the login preferences, and one second later the main screen for that role
 * opens and this screen finishes. When the change extra equals "change", entrance animations play
 * first. In ROLE_CHANGE mode, choosing client while a different role is stored logs the member out
 * before the switch. onCreate loads the stored role so that onClick can compare it with the tapped
 * one.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.activity.MainBusActivity;
import com.lorratia.hire.manager.MemberLoginHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class RoleSelectedActivity extends Activity implements View.OnClickListener{

    /**
     * Values of the roleSelectedFlag extra; a missing flag counts as ROLE_INIT.
     */
    public static final int ROLE_INIT = 0;
    public static final int ROLE_CHANGE = 1;
    
    @ViewInject(R.id.iv_up)
    private ImageView iv_up;
    @ViewInject(R.id.iv_down) private ImageView iv_down;
    @ViewInject(R.id.tv_selected_business) private TextView tv_selected_business;
    @ViewInject(R.id.tv_selected_client) private TextView tv_selected_client;
    @ViewInject(R.id.linearLayout_up) private LinearLayout linearLayout_up;
    @ViewInject(R.id.linearLayout_down) private LinearLayout linearLayout_down;
    
    
    /**
     * The change extra; only the exact value "change" plays the entrance animations.
     */
    private String change;
    private int mCurrMethod;  //当前未改变身份状态
    private int mClickMethod;  //点击身份状态
    private SharedPreferences loginSpf;  //保存用户信息
    /**
     * Read from roleSelectedFlag; logout on a role switch is checked only when this equals
     * ROLE_CHANGE.
     */
    private int mRoleAction;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin_role_selected);
        ViewUtils.inject(this);
        // The launching intent must carry extras and a non-null change string, because both are
        // dereferenced without checks.
        mRoleAction = getIntent().getExtras().getInt("roleSelectedFlag", ROLE_INIT);
        loginSpf = getSharedPreferences("login", MODE_PRIVATE);
        change = getIntent().getExtras().getString("change");
        if (change.equals("change")) {
        	upDownAnim(iv_up);
        	downUpAnim(iv_down);
        	showAnim(linearLayout_up);
        	showAnim(linearLayout_down);
		} 
        // Loaded before any tap, so onClick compares the tap with the role stored before this
        // screen opened.
        getCurrMethod();
        initView();
    }
    
    private void getCurrMethod() {
    	// METHOD_UNSELECTED is the fallback when no role has been stored yet.
    	mCurrMethod = loginSpf.getInt("gmUserMethod", BusinessConstant.METHOD_UNSELECTED);
    }

	
	private void initView() {
		tv_selected_business.setOnClickListener(this);
		tv_selected_client.setOnClickListener(this);
    }
    
    
    
  

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		MobclickAgent.onPause(this);
	}


	/**
	 * Each Timer owns a thread and a TimerTask can be scheduled only once, so the business task is
	 * scheduled only on the first tap.
	 */
	Timer timer = new Timer();
	/**
	 * Runs on the Timer's thread 1000 ms after it is scheduled, opens the business main screen and
	 * finishes this one.
	 */
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {			
			Intent intentBusiness = new Intent(RoleSelectedActivity.this , MainBusActivity.class);
			startActivity(intentBusiness);
			RoleSelectedActivity.this.finish();
		}
	};
	
	private boolean timerTaskScheduled;

	/**
	 * A repeated call returns at once; the first call starts the task 1000 ms later, while the
	 * exit animations play.
	 */
	private void onDismessAnimFinish() {
		if (timerTaskScheduled) {
			return;
		}
		timerTaskScheduled = true;
		timer.schedule(timerTask, 1000);
	}
	
	@Override
	public void onClick(View v) {
		// One editor serves both branches; gmUserMethod is the key that getCurrMethod reads the
		// next time this screen opens.
		SharedPreferences.Editor editor = loginSpf.edit();
		switch (v.getId()) {
		case R.id.tv_selected_business:
			// Both panels dismiss and the arrows move apart; with fill-after they keep their end
			// positions until the screen closes.
			dismissAnim(linearLayout_up);
			dismissAnim(linearLayout_down);
			upAnim(iv_up);
			downAnim(iv_down);
			mClickMethod = BusinessConstant.METHOD_BUSINESS;
			if (mRoleAction == ROLE_CHANGE) {
				if (mCurrMethod != mClickMethod) {
				}
			}
			onDismessAnimFinish();
			// The separate lorratia preferences get 2 on this branch and 3 on the client branch;
			// every write here uses commit, which saves synchronously.
			getSharedPreferences("lorratia", MODE_PRIVATE).edit().putInt("lorratia", 2).commit();
			editor.putInt("gmUserMethod", BusinessConstant.METHOD_BUSINESS);
			editor.commit();
			break;
		case R.id.tv_selected_client:
			dismissAnim(linearLayout_up);
			dismissAnim(linearLayout_down);
			upAnim(iv_up);
			downAnim(iv_down);
			mClickMethod = BusinessConstant.METHOD_CLIENT;
			if (mRoleAction == ROLE_CHANGE) {
				if (mCurrMethod != mClickMethod) {
					// Logout happens only in ROLE_CHANGE mode when the stored role is not client,
					// and before the client screen is scheduled.
					MemberLoginHelper.getInstance(RoleSelectedActivity.this.getApplicationContext()).logout();
				}
			}
			// Client navigation uses its own timer2 and timerTask2 and fires 1000 ms after the
			// tap.
			timer2.schedule(timerTask2, 1000);
			getSharedPreferences("lorratia", MODE_PRIVATE).edit().putInt("lorratia", 3).commit();
			editor.putInt("gmUserMethod", BusinessConstant.METHOD_CLIENT);
			editor.commit();
			break;

		default:
			break;
		}
		
	}
	
	Timer timer2 = new Timer();
	TimerTask timerTask2 = new TimerTask() {
		@Override
		public void run() {
			// Same pattern as the business task, but it opens MainFragmentActivtiy.
			Intent intentClient = new Intent(RoleSelectedActivity.this, MainFragmentActivtiy.class);
			startActivity(intentClient);
			RoleSelectedActivity.this.finish();
		}
	};
	
	/**
	 * Each animation helper loads one animation resource, sets fill-after so the view keeps the
	 * final frame, and starts it on the given view.
	 */
	private void upAnim(View view) {
		Animation onUpAnim = AnimationUtils.loadAnimation(this, R.anim.choose_status_up_anim);
		onUpAnim.setFillAfter(true);
		view.startAnimation(onUpAnim);
	}
	
	private void downAnim(View view) {
		Animation onDownAnim = AnimationUtils.loadAnimation(this, R.anim.choose_status_down_anim);
		onDownAnim.setFillAfter(true);
		view.startAnimation(onDownAnim);
	}

	private void dismissAnim(View view) {
		Animation dismissAnim = AnimationUtils.loadAnimation(this, R.anim.choose_status_dismiss_anim);
		dismissAnim.setFillAfter(true);
		view.startAnimation(dismissAnim);
	}
	
	private void upDownAnim(View view) {
		Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.choose_status_up_down_anim);
		showAnim.setFillAfter(true);
		view.startAnimation(showAnim);
	}
	
	private void downUpAnim(View view) {
		Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.choose_status_down_up_anim);
		showAnim.setFillAfter(true);
		view.startAnimation(showAnim);
	}
	
	private void showAnim(View view) {
		Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.choose_status_show_anim);
		showAnim.setFillAfter(true);
		view.startAnimation(showAnim);
	}
}
