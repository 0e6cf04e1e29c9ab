/*
 * Serves two fixed pages, built once in the constructor and kept for the adapter's whole life. The
 * getters hand callers the same view instances the pager shows, so callers can load data into
 * them.
 */
package com.lorratia.hire.business.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorratia.hire.business.view.JobListView;
import com.lorratia.hire.business.view.PersonalInfoView;

/**
 * “我们”的两页：0 职位列表，1 企业资料。
 */
public class MeBusAdapter extends PagerAdapter {
	private JobListView mJoblistView;
	private PersonalInfoView mPersonalView;

	public MeBusAdapter(Context context) {
		mJoblistView = new JobListView(context);
		mPersonalView = new PersonalInfoView(context);
	}

	public JobListView getJoblistView() {
		return mJoblistView;
	}

	public PersonalInfoView getPersonalView() {
		return mPersonalView;
	}

	private View getPage(int position) {
		// Any position other than 0 maps to the second page.
		return position == 0 ? mJoblistView : mPersonalView;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is its own key object, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = getPage(position);
		// The same view is added each time its page is instantiated. destroyItem must remove it
		// first, because a View can have only one parent.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
