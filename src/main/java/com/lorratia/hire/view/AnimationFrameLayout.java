package com.lorratia.hire.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws rings spreading out from its centre, behind its children, while the
 * animation runs (the pulse around the voice-search microphone).
 */
public class AnimationFrameLayout extends FrameLayout {

	private static final int RING_COUNT = 3;
	private static final long DURATION = 2000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float phase;

	public AnimationFrameLayout(Context context) {
		super(context);
		init();
	}

	public AnimationFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AnimationFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// FrameLayout skips onDraw by default; without this the rings are never drawn.
		setWillNotDraw(false);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#4A90E2"));
	}

	/** Starts the ripple; does nothing while it already runs. */
	public void startAnimation() {
		if (animator != null && animator.isRunning()) {
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	/** Stops the ripple and clears the rings. */
	public void stopAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		phase = 0f;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the endless animator so it stops invalidating a detached view.
		stopAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// No animator means no rings, so stopAnimation clears them by nulling it before
		// invalidate.
		if (animator == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
		float minRadius = maxRadius / 3f;
		for (int i = 0; i < RING_COUNT; i++) {
			// Rings are a third of a cycle apart; for example at phase 0.8 they sit at 0.8, 0.13
			// and 0.47.
			float p = (phase + (float) i / RING_COUNT) % 1f;
			// Alpha fades from 120 at the smallest radius to 0 at the outer edge.
			paint.setAlpha((int) (120 * (1f - p)));
			canvas.drawCircle(cx, cy, minRadius + (maxRadius - minRadius) * p, paint);
		}
	}
}
