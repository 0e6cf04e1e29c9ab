// Stand-in for Umeng socialize's UMImage (com.umeng.socialize.media): the picture of a share, by
// URL or drawable id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String url;
	private final int resId;

	public UMImage(Context context, String url) {
		this.url = url;
		this.resId = 0;
	}

	public UMImage(Context context, int resId) {
		this.url = null;
		this.resId = resId;
	}
}
