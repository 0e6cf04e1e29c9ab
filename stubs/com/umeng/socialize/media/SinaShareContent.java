// Stand-in for Umeng socialize's SinaShareContent (com.umeng.socialize.media): what a Sina share holds.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

	public SinaShareContent() {
	}

	public SinaShareContent(UMImage image) {
	}
}
