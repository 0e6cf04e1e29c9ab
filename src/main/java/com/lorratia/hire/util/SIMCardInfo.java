package com.lorratia.hire.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lorratia.hire.application.LorratiaApplication;

/**
 * 手机卡/设备信息
 */
public class SIMCardInfo {

	private static SIMCardInfo instance;
	private TelephonyManager telephonyManager;

	private SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static synchronized SIMCardInfo getInstance() {
		if (instance == null) {
			// Built from the application context, so the singleton holds no Activity.
			instance = new SIMCardInfo(LorratiaApplication.getContext());
		}
		return instance;
	}

	/**
	 * 设备的IMEI；没有时返回空字符串
	 */
	public String getIMEI() {
		// getDeviceId needs the READ_PHONE_STATE permission.
		String imei = telephonyManager.getDeviceId();
		return imei == null ? "" : imei;
	}
}
