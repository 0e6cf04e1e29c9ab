/*
 * Creates a FinalBitmap image loader for a context, with R.drawable.pic set as both the loading
 * image and the failure image.
 */
package com.lorratia.hire.util;

import android.content.Context;

import com.lorratia.hire.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 网络图片加载（afinal FinalBitmap）
 */
public class FinalLoad {

	/**
	 * 创建FinalBitmap，默认以R.drawable.pic作为加载中和加载失败的图片；
	 * 调用者在显示前可以再换成自己的默认图。
	 */
	public FinalBitmap initFinalBitmap(Context context) {
		FinalBitmap fb = FinalBitmap.create(context);
		// Both settings act on this FinalBitmap instance, so callers can replace them on the
		// returned object before displaying images.
		fb.configLoadingImage(R.drawable.pic);
		fb.configLoadfailImage(R.drawable.pic);
		return fb;
	}
}
