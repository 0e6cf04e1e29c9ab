package com.lorratia.hire.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment of the list, in list order. The callers attach it to
 * the pager themselves with setAdapter.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager,
			List<Fragment> fragments) {
		super(fragmentManager);
		this.fragments = fragments;
	}

	/**
	 * FragmentPagerAdapter asks for a page only when it holds no fragment for it yet, so each list
	 * entry is handed out once.
	 */
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
