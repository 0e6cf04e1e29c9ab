package com.lorratia.hire.view.deletelistview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu revealed by swiping a list row: the item views a {@link SwipeMenuCreator} places on it
 * for one row view type.
 */
public class SwipeMenu {

	private Context mContext;
	private List<View> mItems = new ArrayList<View>();
	private int mViewType;

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(View item) {
		mItems.add(item);
	}

	public List<View> getMenuItems() {
		return mItems;
	}

	public int getViewType() {
		return mViewType;
	}

	public void setViewType(int viewType) {
		mViewType = viewType;
	}
}
