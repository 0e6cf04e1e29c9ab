// Stand-in for Umeng socialize's UMQQSsoHandler (com.umeng.socialize.sso): the QQ handler, made with the
// QQ app id and key.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
