/*
 * Animates a TextView's text from 0 up to a given number over one second, always formatted with
 * two decimals.
 */
package com.lorratia.hire.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A TextView that counts up from 0 to a number, showing it with two decimals.
 */
public class CountView extends TextView {

	private static final long DURATION = 1000;

	private final DecimalFormat format = new DecimalFormat("0.00");

	private ValueAnimator animator;

	public CountView(Context context) {
		super(context);
	}

	public CountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void showNumberWithAnimation(float number) {
		// A new call cancels a running count, so two animators never write the text at once.
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, number);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(format.format(((Float) animation.getAnimatedValue()).doubleValue()));
			}
		});
		// Shows 0.00 at once, so the old value is not left on screen before the first update
		// frame.
		setText(format.format(0));
		animator.start();
	}
}
