// Stand-in for iFlytek's InitListener (com.iflytek.cloud): told whether the speech engine started
// (code ErrorCode.SUCCESS).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
