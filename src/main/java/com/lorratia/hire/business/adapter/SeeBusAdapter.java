/*
 * Keeps two page views created once up front and returns them whenever the pager asks. The getters
 * expose those instances, so data loaded into them shows on the matching page.
 */
package com.lorratia.hire.business.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorratia.hire.business.view.CandidateBusView;
import com.lorratia.hire.business.view.ResumeBusView;

/**
 * 看板的两页：0 推荐简历，1 意向人。
 */
public class SeeBusAdapter extends PagerAdapter {
	private ResumeBusView mResumeView;
	private CandidateBusView mCandidateView;

	public SeeBusAdapter(Context context) {
		mResumeView = new ResumeBusView(context);
		mCandidateView = new CandidateBusView(context);
	}

	public ResumeBusView getResumeView() {
		return mResumeView;
	}

	public CandidateBusView getCandidateView() {
		return mCandidateView;
	}

	private View getPage(int position) {
		// Position 0 is the resume page; any other position gives the candidate page.
		return position == 0 ? mResumeView : mCandidateView;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view doubles as the key returned by instantiateItem, so identity decides the
		// match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = getPage(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaching here lets instantiateItem add the same view again later without a second
		// parent.
		container.removeView((View) object);
	}
}
