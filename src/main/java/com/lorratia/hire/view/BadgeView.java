package com.lorratia.hire.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count badge laid over a target view. The target is wrapped in a FrameLayout that
 * takes its place in the parent, and the badge sits in a corner of that frame; it starts hidden.
 */
public class BadgeView extends TextView {

	/**
	 * Combined gravity flags; any FrameLayout gravity can be passed to setBadgePosition in the
	 * same way.
	 */
	public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeMarginH;
	private int badgeMarginV;

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		int padH = (int) (5 * density);
		int padV = (int) (1 * density);
		setPadding(padH, padV, padH, padV);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		// 16dp is twice the 8dp corner radius below, so a one-character badge keeps fully rounded
		// ends.
		setMinWidth((int) (16 * density));
		float r = 8 * density;
		ShapeDrawable background = new ShapeDrawable(new RoundRectShape(
				new float[] { r, r, r, r, r, r, r, r }, null, null));
		background.getPaint().setColor(Color.parseColor("#E94235"));
		setBackgroundDrawable(background);
		setVisibility(View.GONE);
		// Only a target already inside a ViewGroup is wrapped. Otherwise the badge stays detached,
		// and position and margin are only stored.
		if (target != null && target.getParent() instanceof ViewGroup) {
			attachTo(context, target);
		}
	}

	private void attachTo(Context context, View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The target must leave its parent before the frame can hold it. The frame reuses the old
		// index and layout params, so it fills the target's slot.
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		applyLayout();
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
		applyLayout();
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		badgeMarginH = horizontal;
		badgeMarginV = vertical;
		applyLayout();
	}

	private void applyLayout() {
		// Without FrameLayout params the badge is not in the frame yet. The stored values are
		// applied later by attachTo.
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = badgePosition;
		// The same margin is used on both sides of each axis, so it insets the badge from
		// whichever corner the gravity picks.
		lp.setMargins(badgeMarginH, badgeMarginV, badgeMarginH, badgeMarginV);
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
