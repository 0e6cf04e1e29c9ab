// Stand-in for Umeng socialize's UMSsoHandler (com.umeng.socialize.sso): a platform's share and
// sign-in handler. No platform app is reached here, so adding one and passing it a result change
// nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
