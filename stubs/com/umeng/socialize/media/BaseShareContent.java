// Stand-in for Umeng socialize's BaseShareContent (com.umeng.socialize.media): the text, title,
// picture and link one platform shares.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	protected String shareContent;
	protected String title;
	protected String targetUrl;
	protected UMImage shareImage;

	public BaseShareContent() {
	}

	public BaseShareContent(UMImage image) {
		shareImage = image;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}
