/*
 * Shows a shake screen that, in job mode, answers a shake with a split-image animation and sounds
 * and then opens SearchResultActivity with index 2. ShakeListener calls onShake; the two ygz
 * buttons set shakeType, and in people mode a shake only shows a coming-soon toast. In job mode
 * the listener is stopped for a 2000 ms sequence and restarted by a runnable posted on handler.
 * Both sounds are loaded on a background thread into soundPoolMap, which both threads access under
 * its lock. The listener starts in onResume and stops in onStop and onDestroy; onDestroy also
 * removes pending posts.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.AppManager;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.ShakeListener;
import com.lorratia.hire.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 客户端_摇人
 * 
 * 
 */
public class ShakeActivity extends Activity implements View.OnClickListener {

	/**
	 * Upper and lower halves of the shake picture, visible only while the animation runs.
	 */
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	/**
	 * Cancelled at the end of each shake sequence and after every handler message.
	 */
	private Vibrator mVibrator;
	LinearLayout bgLayout;
	/** 摇一摇的监听 */
	private ShakeListener mShakeListener = null;
	/** 音效播放池 */
	private SoundPool sndPool;
	// 声音池
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	ImageView btnBack;
	ImageView shakeBg;
	TextView loginTv;
	/**
	 * Dismissed by handler after any message if it is showing.
	 */
	private CustomProgressDialog mDialog = null;
	/**
	 * Holds the same "login" preferences file the settings screen reads.
	 */
	SharedPreferences spf = null;

	/**
	 * Mode toggles: clicking one swaps both images so only one looks selected, and sets shakeType.
	 */
	private ImageView ygz_g, ygz_r;
	/* 对象类型：0-员工摇工作，1-客户摇人 */
	private int shakeType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		spf = getSharedPreferences("login", MODE_PRIVATE);

		AppManager.getAppManager().addActivity(this);
		mDialog = new CustomProgressDialog(this);
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		ygz_g = (ImageView) findViewById(R.id.ygz_g);
		ygz_g.setOnClickListener(this);
		ygz_r = (ImageView) findViewById(R.id.ygz_r);
		ygz_r.setOnClickListener(this);
		shakeBg = (ImageView) findViewById(R.id.shakeBg);
		shakeBg.setVisibility(View.GONE);
		loginTv = (TextView) findViewById(R.id.loginTv);
		loginTv.setOnClickListener(this);
		loginTv.setVisibility(View.GONE);
		// Fetched through the application context, so the service reference does not hold this
		// activity.
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		bgLayout = (LinearLayout) findViewById(R.id.bgLayout);
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		loadSound();
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {

					if (shakeType == 1) {
						CustomToast.showToast(ShakeActivity.this, "摇人功能后续将开放，敬请期待", Toast.LENGTH_SHORT);
					} else {
						startAnim();
						// Stopping the listener keeps a second shake from restarting the animation
						// during the 2000 ms sequence.
						mShakeListener.stop();
						// Key 0 exists only after the loader thread finished; an early shake
						// plays nothing.
						playSound(0, 1.2f);
						// A posted Runnable runs as the message callback, not through
						// handleMessage, so this post never enters handler's JSON branch.
						handler.postDelayed(new Runnable() {
							public void run() {
								playSound(1, 1);

								mVibrator.cancel();
								mShakeListener.start();
								mImgUp.setVisibility(View.GONE);
								mImgDn.setVisibility(View.GONE);
								shakeBg.setVisibility(View.GONE);
								bgLayout.setVisibility(View.VISIBLE);
								bgLayout.setBackgroundResource(R.drawable.shake_bg_640_960);

								// The listener is already restarted here, and onStop stops it
								// again once the results screen covers this one.
								Intent intent = new Intent(ShakeActivity.this, SearchResultActivity.class);
								intent.putExtra("index", 2);// 1，关键字搜索 2，摇人
								startActivity(intent);

							}
						}, 2000);
				}
			}
		});

	}

	protected void onResume() {
		// Called before super.onResume; together with the stop in onStop, shakes are detected only
		// from resume until stop.
		mShakeListener.start();
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	};

	protected void onStop() {
		mShakeListener.stop();
		super.onStop();
	};

	private void loadSound() {
		// At most two streams play at once, one per loaded sound; the third argument is the source
		// quality.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		// Loads from assets off the main thread and puts ids into the map only after both loads
		// return, so playSound sees both keys or neither.
		new Thread() {
			public void run() {
				try {
					int male = sndPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1);
					int match = sndPool.load(getAssets().openFd("sound/shake_match.mp3"), 1);
					synchronized (soundPoolMap) {
						soundPoolMap.put(0, male);
						soundPoolMap.put(1, match);
					}

				} catch (IOException e) {
					// After an IOException the map stays empty and every playSound call does
					// nothing.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Looks up the pool id under the map lock and plays it at full left and right volume, priority
	 * 0, no loop; for example, rate 1.2 plays 20 percent faster.
	 */
	private void playSound(int key, float rate) {
		Integer id;
		synchronized (soundPoolMap) {
			id = soundPoolMap.get(key);
		}
		if (id != null) {
			sndPool.play(id, 1, 1, 0, 0, rate);
		}
	}

	/**
	 * Each set runs two 1000 ms translations of half the view's own height in opposite directions,
	 * the second offset by 1000 ms, so the motion spans the same 2000 ms as the delay in onShake.
	 */
	public void startAnim() {
		// 定义摇一摇动画

		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);

		mImgUp.startAnimation(animup);
		mImgUp.setVisibility(View.VISIBLE);
		mImgDn.startAnimation(animdn);
		mImgDn.setVisibility(View.VISIBLE);
		// The background switches to the shake image here and back to shake_bg_640_960 when the
		// delayed runnable ends the sequence.
		bgLayout.setBackgroundResource(R.drawable.shake_bg);

	}

	/**
	 * Pattern values alternate off and on: wait 500 ms, vibrate 200 ms, wait 500 ms, vibrate 200
	 * ms.
	 */
	public void startVibrato() { // 定义震动
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个参数是节奏数组，
																	// 第二个参数是重复起始下标，-1为不重复
	}

	/**
	 * Finishes just like the back button; it takes a View so it can act as a click handler.
	 */
	public void shake_activity_back(View v) {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping pending posts keeps the 2000 ms runnable from opening results after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	/**
	 * Appends memberId as a query parameter; for example, "42" gives the base URL followed by
	 * ?memberId=42, and a null id becomes the text null.
	 */
	public String getJobByShakeUrl(String memberId) {
		String getJobByShake = ServerUrl.getJobByShake + "?memberId=" + memberId;
		System.out.println("getJobByShake---》" + getJobByShake);
		return getJobByShake;
	}

	/**
	 * Runs on the main thread; only messages whose what is 2184 are parsed, but the reset at the
	 * end runs for every message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			case 2184:
				if (msg.obj != null && !"".equals(msg.obj)) {
					String josn = msg.obj.toString() + "";
					System.out.println("-------" + josn);
					try {
						JSONObject jsobs = new JSONObject(josn);
						if (jsobs != null) {
							// getInt throws when code is absent; the catch only logs it, and the
							// reset below still runs.
							int code = jsobs.getInt("code");
							switch (code) {
							case 100:
							case 101:// 无数据
								CustomToast.showToast(ShakeActivity.this, "没有符合条件的数据", Toast.LENGTH_SHORT);

								break;
							case 103:// 数据操作失败

								CustomToast.showToast(ShakeActivity.this, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
								break;

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					CustomToast.showToast(ShakeActivity.this, "服务器异常", Toast.LENGTH_SHORT);
				}
				break;
			}
			// Every message, parsed or not, ends by playing the match sound, cancelling vibration,
			// restarting the listener and dismissing the dialog.
			playSound(1, 1);

			mVibrator.cancel();
			mShakeListener.start();

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

		};

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.loginTv:
		    Intent intent = new Intent(ShakeActivity.this, LoginActivity.class);
		    startActivity(intent);
			break;

		case R.id.ygz_g:

			ygz_g.setImageResource(R.drawable.ygz_g2);
			ygz_r.setImageResource(R.drawable.ygz_r1);
			shakeType = 0;// 0-员工摇工作，1-客户摇人
			break;
		case R.id.ygz_r:

			ygz_g.setImageResource(R.drawable.ygz_g1);
			ygz_r.setImageResource(R.drawable.ygz_r2);
			shakeType = 1;// 0-员工摇工作，1-客户摇人
			break;
		}

	}

	/**
	 * Reports the pause to both analytics agents but leaves the shake listener running until
	 * onStop.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

}
