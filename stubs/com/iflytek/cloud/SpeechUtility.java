// Stand-in for iFlytek's SpeechUtility (com.iflytek.cloud): registers the app id with the speech
// service; the stand-in recognizer needs no registration.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
