package com.lorratia.hire.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round profile picture on the recommended user's page; draws like {@link CircleImageView}.
 */
public class MyCircleImageView extends CircleImageView {

	/**
	 * Adds no behaviour. The attribute constructors let it be inflated from XML like its parent.
	 */
	public MyCircleImageView(Context context) {
		super(context);
	}

	public MyCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
