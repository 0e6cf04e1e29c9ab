// Small working replacement for xUtils 2's BitmapUtils (com.lidroid.xutils): loads an image URL (or
// a local file path) into an ImageView through universal-image-loader.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {
	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public void display(ImageView container, String uri, BitmapDisplayConfig displayConfig) {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		if (displayConfig != null && displayConfig.getLoadingDrawable() != null) {
			b.showImageOnLoading(displayConfig.getLoadingDrawable());
		}
		if (displayConfig != null && displayConfig.getLoadFailedDrawable() != null) {
			b.showImageOnFail(displayConfig.getLoadFailedDrawable())
					.showImageForEmptyUri(displayConfig.getLoadFailedDrawable());
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// A bare file path is a local picture; universal-image-loader wants it as a file:// uri.
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		loader.displayImage(uri, container, b.build());
	}
}
