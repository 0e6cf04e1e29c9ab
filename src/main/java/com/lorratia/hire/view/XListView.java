/*
 * Adds pull-to-refresh and load-more to a ListView by resizing two views built in code: the header
 * container's layout height and the footer content's bottom margin. onTouchEvent feeds finger
 * movement, damped by 1.8, into those sizes and switches the hint texts when a threshold is
 * crossed. On release it may start a refresh or load-more and hands the shrink-back to a Scroller,
 * which computeScroll applies frame by frame; mScrollBack records which of the two views is
 * animating. The refreshing and loading flags stay set until the caller's stopRefresh or
 * stopLoadMore.
 */
package com.lorratia.hire.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with pull-to-refresh and load-more. A refresh header always sits at position 0, so
 * data row n is list position n + 1; a load-more footer follows the rows once an adapter is set.
 * Pulling the header down past its height and releasing calls onRefresh; tapping the footer or
 * pulling it up calls onLoadMore. The caller ends each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

	/** Receives the refresh and load-more requests. */
	public interface IXListViewListener {
		/**
		 * Called from startRefresh when the header is released past its content height; the caller
		 * answers with stopRefresh.
		 */
		void onRefresh();

		/**
		 * Called from startLoadMore after a footer tap or a pull-up; it is not repeated while a
		 * load is running, and the caller answers with stopLoadMore.
		 */
		void onLoadMore();
	}

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/**
	 * Drag damping: each pixel of finger movement changes the header height or footer margin by
	 * 1/1.8 pixel, so a 90 px drag adds 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Turned into pixels in initWithContext; the footer margin must exceed it on release to start
	 * a load.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50; // dp

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private IXListViewListener mListViewListener;
	private Scroller mScroller;
	/**
	 * Holds SCROLL_BACK_HEADER or SCROLL_BACK_FOOTER, telling computeScroll which view the
	 * Scroller's Y value resizes.
	 */
	private int mScrollBack;
	/**
	 * Raw Y of the previous touch event; -1 means no gesture is tracked, and it is set back to -1
	 * when a gesture ends.
	 */
	private float mLastY = -1;

	// header
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContainer;
	private LinearLayout mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Pixel height of the header content (60 dp); a header taller than this arms a refresh, and
	 * during a refresh the header rests at this height.
	 */
	private int mHeaderContentHeight;
	/**
	 * Lets setHeaderState skip updates when the state has not changed.
	 */
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from startRefresh until stopRefresh; it blocks a second refresh and keeps the header
	 * open.
	 */
	private boolean mPullRefreshing = false;

	// footer
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Makes setAdapter add the footer only on its first call.
	 */
	private boolean mIsFooterReady = false;
	private int mPullLoadMoreDelta;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		float density = getResources().getDisplayMetrics().density;
		// At density 2.0, for example, the load-more threshold is 100 px and the header content is
		// 120 px.
		mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA * density);
		mHeaderContentHeight = (int) (60 * density);

		// Header: a container whose height follows the pull, holding the hint, time and spinner.
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		// The container starts at height 0, so the header takes no space until pulled; BOTTOM
		// gravity keeps the content on its lower edge as it grows.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		// The content keeps its full height inside the container, so a growing container reveals
		// it from the bottom rather than squashing it.
		mHeaderContainer.addView(mHeaderContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setIndeterminate(true);
		// INVISIBLE rather than GONE keeps the spinner's space, so the texts do not shift when it
		// appears.
		mHeaderProgress.setVisibility(View.INVISIBLE);
		int spinner = (int) (24 * density);
		LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(spinner, spinner);
		progressLp.rightMargin = (int) (10 * density);
		mHeaderContent.addView(mHeaderProgress, progressLp);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mHeaderHint = new TextView(context);
		mHeaderHint.setTextColor(Color.parseColor("#666666"));
		mHeaderHint.setTextSize(14);
		mHeaderHint.setText("下拉刷新");
		texts.addView(mHeaderHint);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.parseColor("#999999"));
		mHeaderTime.setTextSize(12);
		mHeaderTime.setText("最后更新: 刚刚");
		texts.addView(mHeaderTime);
		mHeaderContent.addView(texts);
		// Not selectable, so a tap on the header gives no item click.
		addHeaderView(mHeaderView, null, false);

		// Footer: the hint and spinner; added to the list in setAdapter, after the rows.
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
		mFooterContent.setGravity(Gravity.CENTER);
		int pad = (int) (10 * density);
		mFooterContent.setPadding(pad, pad, pad, pad);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterProgress = new ProgressBar(context);
		mFooterProgress.setIndeterminate(true);
		mFooterProgress.setVisibility(View.GONE);
		mFooterContent.addView(mFooterProgress, new LinearLayout.LayoutParams(spinner, spinner));
		mFooterHint = new TextView(context);
		mFooterHint.setTextColor(Color.parseColor("#666666"));
		mFooterHint.setTextSize(14);
		mFooterHint.setText("查看更多");
		mFooterContent.addView(mFooterHint);
		// Load-more stays off until the caller enables it.
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before the adapter, so it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Passing false for isSelectable keeps the footer from giving item clicks; its taps
			// reach the listener set in setPullLoadEnable.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** Turns pull-to-refresh on or off. */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the content's space; onTouchEvent also checks the flag before resizing
		// the header.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** Shows or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
			// Clears any pull-up margin left over, so the footer collapses.
			setFooterBottomMargin(0);
		} else {
			// Re-enabling clears the loading flag and restores the normal hint, so the next tap or
			// pull can start a load.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** Ends a refresh: the header folds away and the refresh time is updated. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The refresh time is formatted as month-day hour:minute.
			mHeaderTime.setText("最后更新: " + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			// The flag is already cleared here, so resetHeaderHeight folds the header all the way
			// to 0.
			resetHeaderHeight();
		}
	}

	/** Ends a load-more: the footer shows its normal hint again. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startRefresh() {
		// The flag is set before the callback, so a stopRefresh made inside onRefresh still finds
		// it set and takes effect.
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// The footer tap and the release path both come here, and this check keeps a second
		// request from starting while one is running.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在加载...");
		} else {
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(state == STATE_READY ? "松开刷新数据" : "下拉刷新");
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText("正在加载...");
		} else {
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	/**
	 * A negative height from an upward drag is clamped to 0; setting the layout params again makes
	 * the new height take effect.
	 */
	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The delta is cut to an int, so a damped move under one pixel leaves the height
		// unchanged.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// Outside a refresh the hint switches to ready once the height passes the content
			// height, for example 121 px against 120.
			setHeaderState(getHeaderVisibleHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps position 0, the header, at the top while its height changes.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header pulled further than its content folds back to show it fully.
		if (mPullRefreshing && height <= mHeaderContentHeight) {
			// A refreshing header at or below its content height is left where it is.
			return;
		}
		// The target is 0 outside a refresh and the content height during one: a 200 px header
		// while refreshing scrolls by 120 - 200 = -80 and rests at 120.
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderContentHeight) {
			finalHeight = mHeaderContentHeight;
		}
		mScrollBack = SCROLL_BACK_HEADER;
		// The Scroller's Y holds the header height, not a scroll offset; computeScroll reads it
		// back each frame.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// The redraw calls computeScroll, which begins stepping the animation.
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// A positive delta is an upward pull; the state is chosen from the sum before
		// setFooterBottomMargin clamps a negative value to 0.
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(height > mPullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move that arrives without a tracked down event measures from its own position, so its
		// delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is positive for a downward move.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows only while position 0 is the first visible row and the header is
			// already open or the finger moves down, so an upward move on a closed header scrolls
			// the list normally.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// At the top: the header follows the finger.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// At the bottom: the footer is pulled up.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Up, cancel and any other action end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when the header is released taller than its content and
				// none is running; the following reset then stops at the content height because
				// the flag is now set.
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderContentHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			// getCount includes the header and footer rows, so this holds when the footer is the
			// last visible row.
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event is always passed on, so the list still scrolls and handles clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Returns false once the animation has ended, which stops the chain of postInvalidate
		// calls.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
