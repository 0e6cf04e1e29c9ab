// Small working replacement for afinal's FinalBitmap (net.tsz.afinal): loads an image URL (or a
// local file path) into an ImageView through universal-image-loader.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {
	private static FinalBitmap instance;

	private final Context context;
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	/** One FinalBitmap per process: its loading and fail images are shared by every caller. */
	public static synchronized FinalBitmap create(Context ctx) {
		if (instance == null) {
			instance = new FinalBitmap(ctx);
		}
		return instance;
	}

	/** The image shown while a picture loads. */
	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	/** The image shown when a picture cannot be loaded. */
	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public void display(ImageView imageView, String uri) {
		display(imageView, uri, loadingImage, loadfailImage);
	}

	/** loadingRes and failRes are drawable ids shown while loading and on failure. */
	public void display(ImageView imageView, String uri, int loadingRes, int failRes) {
		// afinal reads these two ints as image width and height; here they are drawable ids.
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		if (loadingRes != 0) {
			b.showImageOnLoading(loadingRes);
		}
		if (failRes != 0) {
			b.showImageOnFail(failRes).showImageForEmptyUri(failRes);
		}
		show(imageView, uri, b.build());
	}

	/** The bitmaps are shown while loading and on failure; a null one falls back to the configured image. */
	public void display(ImageView imageView, String uri, Bitmap loadingBitmap, Bitmap laodfailBitmap) {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		if (loadingBitmap != null) {
			b.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingBitmap));
		} else if (loadingImage != 0) {
			b.showImageOnLoading(loadingImage);
		}
		if (laodfailBitmap != null) {
			BitmapDrawable fail = new BitmapDrawable(context.getResources(), laodfailBitmap);
			b.showImageOnFail(fail).showImageForEmptyUri(fail);
		} else if (loadfailImage != 0) {
			b.showImageOnFail(loadfailImage).showImageForEmptyUri(loadfailImage);
		}
		show(imageView, uri, b.build());
	}

	private void show(ImageView imageView, String uri, DisplayImageOptions options) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// A bare file path is a local picture; universal-image-loader wants it as a file:// uri.
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		loader.displayImage(uri, imageView, options);
	}
}
