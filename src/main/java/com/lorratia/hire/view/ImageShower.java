/*
 * Runs a full-screen, title-less activity that loads the picture named by the intent extra "pic"
 * into a single ImageView with Universal Image Loader; tapping the picture finishes the activity.
 */
package com.lorratia.hire.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorratia.hire.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the picture at the URL in extra "pic" full screen; a tap closes it.
 */
public class ImageShower extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		// FIT_CENTER keeps the whole picture visible at its aspect ratio, and the black background
		// fills the margins around it.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String pic = getIntent().getStringExtra("pic");
		// The same placeholder is shown while loading, on failure and for an empty URL; caching in
		// memory and on disk lets a picture opened again be served from the cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic)
				.showImageOnFail(R.drawable.pic)
				.showImageForEmptyUri(R.drawable.pic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(pic, imageView, options);
	}
}
