/*
 * Hosts two pages in a ViewPager: the profile page (MyInformationActivity) at index 0 and the
 * work-experience page (WorkExperienceActivity) at index 1. Each page has a text tab. Tab clicks
 * move the pager, and swipes call selectTab through the page-change listener. selectTab colours
 * only the tab for the given index as selected, so the tab colours follow the page shown.
 */
package com.lorratia.hire.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的资料：两个标签页，资料（MyInformationActivity）和工作经历（WorkExperienceActivity）
 */
public class MineInformationFragmentActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView back;
	private TextView infoTab;
	private TextView workTab;
	private ViewPager mViewPager;
	/**
	 * The order of entries sets the page indices that selectTab and the tab clicks rely on: 0 for
	 * the profile page, 1 for work experience.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private int selectColor;
	private int unSelectColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_information);
		// Both colours are resolved once here and reused on every tab change.
		selectColor = getResources().getColor(R.color.tab_selected);
		unSelectColor = getResources().getColor(R.color.tab_unselected);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		infoTab = (TextView) findViewById(R.id.infoTab);
		infoTab.setOnClickListener(this);
		workTab = (TextView) findViewById(R.id.workTab);
		workTab.setOnClickListener(this);

		fragments.add(new MyInformationActivity());
		fragments.add(new WorkExperienceActivity());
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, fragments));
		// Keeps the tab colours in step when the user swipes between pages instead of tapping a
		// tab.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Needed because the listener does not fire for the page shown at start, so without this
		// call neither tab would look selected.
		selectTab(0);
	}

	private void selectTab(int position) {
		infoTab.setTextColor(position == 0 ? selectColor : unSelectColor);
		workTab.setTextColor(position == 1 ? selectColor : unSelectColor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.infoTab:
			// selectTab is also called directly, which covers a tap on the tab already showing,
			// where no page change fires.
			mViewPager.setCurrentItem(0);
			selectTab(0);
			break;
		case R.id.workTab:
			mViewPager.setCurrentItem(1);
			selectTab(1);
			break;
		default:
			break;
		}
	}
}
