/*
 * Runs a "shake to find a job" screen. A ShakeListener starts a two-second sequence on each shake:
 * two panels slide apart and back, and a sound plays. After 2000 ms a second sound plays, a toast
 * says no match was found, and listening resumes. The two sounds are loaded on a background thread
 * into a map guarded by a lock, because the main thread reads the same map when it plays them.
 * onDestroy drops any pending delayed step and stops the listener.
 */
package com.lorratia.hire.fragment;

import android.app.Service;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.util.ShakeListener;
import com.lorratia.hire.util.ShakeListener.OnShakeListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

public class ShakeFragment extends Fragment {
	private final String mPageName = "ShakeFragment";
	/**
	 * Cancelled at the end of each shake sequence; it is only started by startVibrato.
	 */
	Vibrator mVibrator;
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn; 
	
	ShakeListener mShakeListener = null;   
	/**
	 * Bound to the main thread; it runs the delayed second half of a shake sequence and is cleared
	 * in onDestroy.
	 */
	private final Handler mHandler = new Handler();
	private SoundPool sndPool;              
    /**
     * Maps key 0 (shake sound) and key 1 (match sound) to SoundPool sample ids. The loader thread
     * writes it and the main thread reads it, which is why both sides synchronize on it.
     */
    private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>(); 
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shake, null);
		System.out.println("摇工作ShakeFragment");
		getViews(view);
		return view;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadSound();
		// Created here rather than in onCreateView so getActivity() is attached when the listener
		// is built.
		mShakeListener = new ShakeListener(getActivity());
		mShakeListener.setOnShakeListener(new OnShakeListener() {
			@Override
			public void onShake() {
				startAnim();	//开始 摇一摇手掌动画
				// Stopping detection here means further shakes during the two-second sequence are
				// ignored; the delayed task restarts it.
				mShakeListener.stop();
				// Sound keys 0 and 1 are only present once the loading thread has finished; an
				// early shake plays nothing.
				playSound(0, 1.2f);
				// 2000 ms matches the full animation, two 1000 ms legs, so the result appears as
				// the panels close.
				mHandler.postDelayed(new Runnable() {
					public void run() {
		                playSound(1, 1);
						Toast mtoast = Toast.makeText(getActivity(), "抱歉，暂时没有找到\n在同一时刻摇一摇的人。\n再试一次吧！", 10);
						mtoast.show();
						mVibrator.cancel();
						mShakeListener.start(); 
						
					}
				}, 2000);
			}
		});
	}

	/**
	 * A missing key, for example before loading finishes or after a failed load, makes this return
	 * silently; rate 1.2f plays the sample 20% faster.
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

	public void getViews(View view) {
		mVibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
		mImgUp = (RelativeLayout) view.findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) view.findViewById(R.id.shakeImgDown);
		
	}

	private void loadSound() 
    {
        // Two simultaneous streams, enough for the two sounds.
        sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        new Thread() {
			public void run() {
				try {
					// Both loads come before the map is written, so if either asset fails to open,
					// neither key is stored and both sounds stay silent.
					int male = sndPool.load(getActivity().getAssets().openFd("sound/shake_sound_male.mp3"), 1);
					int match = sndPool.load(getActivity().getAssets().openFd("sound/shake_match.mp3"), 1);
					synchronized (soundPoolMap) {
						soundPoolMap.put(0, male);
						soundPoolMap.put(1, match);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
    }

	public void startAnim() {
		//上方
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		//下方
		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	}

	/**
	 * With the pattern {500, 200, 500, 200}, the device waits 500 ms, vibrates 200 ms, waits 500
	 * ms and vibrates 200 ms, for 1400 ms in total.
	 */
	public void startVibrato() {               //定义震动
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); //第一个参数是节奏数组，第二个参数是重复起始下标，-1为不重复
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a delayed task that is still pending, so it cannot show a toast or restart the
		// listener after the fragment is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		// 停止摇一摇监听
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}
	
	/**
	 * Closes the Umeng page session opened in onResume under the same page name.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
}
