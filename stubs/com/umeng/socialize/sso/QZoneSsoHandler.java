// Stand-in for Umeng socialize's QZoneSsoHandler (com.umeng.socialize.sso): the QZone handler, made with the
// QQ app id and key.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
