// Stand-in for Umeng socialize's WeiXinShareContent (com.umeng.socialize.weixin.media): what a
// WeChat friend share holds.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class WeiXinShareContent extends BaseShareContent {

	public WeiXinShareContent() {
	}

	public WeiXinShareContent(UMImage image) {
	}
}
