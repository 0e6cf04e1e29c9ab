/*
 * Shows two fragments, inviting friends and registering relatives, in a ViewPager, with two header
 * labels acting as tab buttons. Tapping a label restyles both labels and scrolls the pager, and
 * swiping restyles them through the page listener, so the header and the page stay in step either
 * way. Left always means page 0 and right page 1.
 */
package com.lorratia.hire.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.fragment.HelpRelativesRegisterFragment;
import com.lorratia.hire.fragment.InviteFriendsFragment;

import java.util.ArrayList;
import java.util.List;

public class InviteActivity extends FragmentActivity implements View.OnClickListener
{

	ViewPager mViewPager;
	TextView left, right;
	ImageView back;
	List<Fragment> fragmentList;
	InviteFriendsFragment friendsFragment;
	HelpRelativesRegisterFragment registerFragment;
	int currenttab = -1;
	int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		back = (ImageView) findViewById(R.id.back);
		left = (TextView) findViewById(R.id.left);
		right = (TextView) findViewById(R.id.right);
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.near_viewPager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// List order fixes page positions: the friends fragment at 0, relatives' registration at
		// 1.
		fragmentList = new ArrayList<Fragment>();
		friendsFragment = new InviteFriendsFragment();
		registerFragment = new HelpRelativesRegisterFragment();
		fragmentList.add(friendsFragment);
		fragmentList.add(registerFragment);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		mViewPager.setAdapter(new MyFrageStatePagerAdapter(getSupportFragmentManager()));
		// The first page is shown on entry, so the left label starts styled as pressed.
		tabShape("left", "press");
		tabShape("right", "nopress");

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.left:
			tabShape("left", "press");
			tabShape("right", "nopress");
			changeView(0);
			break;
		case R.id.right:
			tabShape("left", "nopress");
			tabShape("right", "press");
			changeView(1);
			break;
		}

	}

	/**
	 * Any position other than "right" styles the left label, and any status other than "press"
	 * gives the unpressed look. The pressed label gets the plain shape with blue text; the
	 * unpressed one gets the press shape with white text.
	 */
	private void tabShape(String position, String status)
	{
		if (position.equals("right"))
		{
			if (status.equals("press"))
			{
				right.setBackgroundResource(R.drawable.fragment_near_client_right_shape);
				right.setTextColor(getResources().getColor(R.color.banner_backbround_blue));
			}
			else
			{
				right.setBackgroundResource(R.drawable.fragment_near_client_right_press_shape);
				right.setTextColor(getResources().getColor(R.color.white));
			}
		}
		else
		{
			if (status.equals("press"))
			{
				left.setBackgroundResource(R.drawable.fragment_near_client_left_shape);
				left.setTextColor(getResources().getColor(R.color.banner_backbround_blue));
			}
			else
			{
				left.setBackgroundResource(R.drawable.fragment_near_client_left_press_shape);
				left.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	private void changeView(int desTab)
	{
		// Scrolls with animation; onPageSelected then applies the same tab styles a second time.
		mViewPager.setCurrentItem(desTab, true);
	}

	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter
	{

		public MyFrageStatePagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Returns the prebuilt instances from fragmentList instead of creating a new fragment
			// per position.
			return fragmentList.get(position);
		}

		@Override
		public int getCount()
		{
			return fragmentList.size();
		}

	}

	/*
	 * ViewPager监听器，根据页面的左右滚动同步切换顶部标签样式
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			// Only pages 0 and 1 restyle the tabs, matching the two fragments in the list.
			switch (position)
			{
			case 0:
				tabShape("left", "press");
				tabShape("right", "nopress");
				break;
			case 1:
				tabShape("left", "nopress");
				tabShape("right", "press");
				break;
			}

		}
	}

}
