// Stand-in for Umeng socialize's BaseShareContent (com.umeng.socialize.media): the text, title,
// picture and link one platform shares. No platform is reached here, so nothing reads them.
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	public void setShareContent(String shareContent) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void setShareImage(UMImage shareImage) {
	}
}
