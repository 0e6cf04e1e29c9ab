// Stand-in for Umeng socialize's UMWXHandler (com.umeng.socialize.weixin.controller): the WeChat
// handler, made with the WeChat app id and secret; setToCircle(true) makes it the Moments one.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/** No WeChat app is reached here, so friends and Moments are alike. */
	public void setToCircle(boolean toCircle) {
	}
}
