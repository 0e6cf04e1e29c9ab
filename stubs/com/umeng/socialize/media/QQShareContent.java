// Stand-in for Umeng socialize's QQShareContent (com.umeng.socialize.media): what a QQ share holds.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {

	public QQShareContent() {
	}

	public QQShareContent(UMImage image) {
	}
}
