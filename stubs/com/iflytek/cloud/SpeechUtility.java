// Stand-in for iFlytek's SpeechUtility (com.iflytek.cloud): registers the app id with the speech
// service; the stand-in recognizer needs no registration.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility utility;

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}
}
