// Stand-in for Umeng socialize's UMImage (com.umeng.socialize.media): the picture of a share, by
// URL or drawable id; no platform receives it here.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, int resId) {
	}
}
