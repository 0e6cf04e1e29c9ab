package com.lorratia.hire.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇监听：监听加速度传感器，合加速度或相邻两次读数的变化超过阈值时回调onShake()。
 * 构造时即开始监听；start()/stop()重新开始/停止监听。
 */
public class ShakeListener implements SensorEventListener {

	/** 判定为摇晃的合加速度（以重力加速度g为单位） */
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.0f;
	/** 两次摇晃回调的最小间隔（毫秒） */
	private static final long SHAKE_INTERVAL_MS = 500;

	private Context mContext;
	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private boolean listening = false;
	private boolean hasShaken = false;
	private long lastShakeTime;
	private boolean hasLast = false;
	private float lastX, lastY, lastZ;

	public ShakeListener(Context context) {
		mContext = context;
		// Listening starts in the constructor, so callers must call stop() to release the sensor.
		start();
	}

	/**
	 * 开始监听（已在监听时不重复注册）
	 */
	public void start() {
		if (listening) {
			return;
		}
		if (sensorManager == null) {
			sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		}
		if (sensorManager != null) {
			if (sensor == null) {
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}
			if (sensor != null) {
				// listening stays false when registration fails or there is no accelerometer, so
				// events are then ignored.
				listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		listening = false;
		// Forgetting the last reading keeps the first sample after a restart from being compared
		// with a stale one.
		hasLast = false;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (!listening) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// 合加速度，以及与上一次读数的变化量（换向的摇晃），都以g为单位
		double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		double gDelta = 0;
		if (hasLast) {
			float dx = x - lastX;
			float dy = y - lastY;
			float dz = z - lastZ;
			gDelta = Math.sqrt(dx * dx + dy * dy + dz * dz) / SensorManager.GRAVITY_EARTH;
		}
		lastX = x;
		lastY = y;
		lastZ = z;
		hasLast = true;
		if (gForce < SHAKE_THRESHOLD_GRAVITY && gDelta < SHAKE_THRESHOLD_GRAVITY) {
			return;
		}
		long now = SystemClock.elapsedRealtime();
		// Shakes within 500 ms of the last reported one are ignored, so one shake fires onShake
		// once.
		if (hasShaken && now - lastShakeTime < SHAKE_INTERVAL_MS) {
			return;
		}
		hasShaken = true;
		lastShakeTime = now;
		if (onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 摇晃回调
	 */
	public interface OnShakeListener {
		void onShake();
	}
}
