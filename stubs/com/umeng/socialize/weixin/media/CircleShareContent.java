// Stand-in for Umeng socialize's CircleShareContent (com.umeng.socialize.weixin.media): what a
// WeChat Moments share holds.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class CircleShareContent extends BaseShareContent {

	public CircleShareContent() {
	}

	public CircleShareContent(UMImage image) {
	}
}
