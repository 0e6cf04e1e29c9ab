/*
 * Shows a nearby screen: a ViewPager whose pages come from the fragments list, tab layouts that
 * switch the current page, and a back button that closes the activity. onCreate fills the fragment
 * list before the adapter is built from it. Analytics sessions are opened in onResume and closed
 * in onPause. A static list of entries is emptied when the activity is destroyed.
 */
package com.lorratia.hire.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.FragmentViewPagerAdapter;
import com.lorratia.hire.entity.NearEntity;
import com.lorratia.hire.fragment.NearByListFragment;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近页面
 */
public class NearActivity extends FragmentActivity implements View.OnClickListener {
	private FragmentViewPagerAdapter adapter;
	private ImageView listImg, mapImg;
	private ViewPager mViewPager;
	private LinearLayout listLayout, mapLayout;
	ImageView back;
	/**
	 * Static, so its contents outlive any single activity instance; onDestroy clears it.
	 */
	public static List<NearEntity> listMap = new ArrayList<NearEntity>();
	public List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near);

		// Must run before getViewID, which hands this list to the adapter; reversing them would
		// give the pager an empty list.
		addFragments();
		getViewID();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	private void getViewID() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		listImg = (ImageView) findViewById(R.id.listImg);
		mapImg = (ImageView) findViewById(R.id.mapImg);
		listLayout = (LinearLayout) findViewById(R.id.listLayout);
		mapLayout = (LinearLayout) findViewById(R.id.mapLayout);
		listLayout.setOnClickListener(this);
		mapLayout.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);

		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, fragments);
		mViewPager.setAdapter(adapter);
	}

	private void addFragments() {
		fragments.add(new NearByListFragment());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.back:
			finish();
			break;

		case R.id.listLayout:
			// 列表
			mViewPager.setCurrentItem(0);
			break;

		case R.id.mapLayout:
			// 地图
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Cleared here so entries from this visit do not carry over to the next time the screen
		// opens in the same process.
		listMap.clear();
		super.onDestroy();
	}

}
