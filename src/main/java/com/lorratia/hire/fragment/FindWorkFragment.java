/*
 * Job-search hub: hosts a ViewPager over its fragments list and four image buttons. Each of
 * search, shake, shout and nearby sets the tapped icon to its 1-suffixed drawable and the other
 * three to their plain ones, then starts its own activity; only search also moves the pager to
 * page 0. The pager holds a single SearchFragment, added before the adapter is built.
 */
package com.lorratia.hire.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.FragmentViewPagerAdapter;
import com.lorratia.hire.override.OverrideFragment;
import com.lorratia.hire.ui.RippleActivity;
import com.lorratia.hire.ui.SearchHotJobActivity;
import com.lorratia.hire.ui.SearchResultActivity;
import com.lorratia.hire.ui.ShakeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索职位的界面
 */
public class FindWorkFragment extends OverrideFragment implements View.OnClickListener {
	// 四个搜素图片
	private ImageView searchImg;
	private ImageView shakeImg;
	private ImageView shoutImg;
	private ImageView nearbyImg;

	private View mView;
	private FragmentViewPagerAdapter adapter;
	private ViewPager mViewPager;

	/**
	 * Public and kept across view recreation; addFragments fills it only when empty, so rebuilding
	 * the view does not add a second SearchFragment.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_main_second, container,
				false);
		// Must run before getViewID, which hands this list to the adapter.
		addFragments();
		getViewID();
		return mView;
	}

	/**
	 * get各控件的id值
	 */
	private void getViewID() {

		searchImg = (ImageView) mView.findViewById(R.id.searchImg);
		shakeImg = (ImageView) mView.findViewById(R.id.shakeImg);
		shoutImg = (ImageView) mView.findViewById(R.id.shoutImg);
		nearbyImg = (ImageView) mView.findViewById(R.id.nearbyImg);

		searchImg.setOnClickListener(this);
		shakeImg.setOnClickListener(this);
		shoutImg.setOnClickListener(this);
		nearbyImg.setOnClickListener(this);
		mViewPager = (ViewPager) mView.findViewById(R.id.viewPager);
		// The adapter uses the activity's support fragment manager, not this fragment's child
		// manager, for its pages.
		adapter = new FragmentViewPagerAdapter(getActivity()
				.getSupportFragmentManager(), mViewPager, fragments);
		mViewPager.setAdapter(adapter);

	}

	private void addFragments() {
		if (fragments.isEmpty()) {
			fragments.add(new SearchFragment());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchImg:
			// Page 0 is the SearchFragment added in addFragments.
			mViewPager.setCurrentItem(0);
			searchImg.setImageResource(R.drawable.sgz1);
			shakeImg.setImageResource(R.drawable.ygz);
			shoutImg.setImageResource(R.drawable.hgz);
			nearbyImg.setImageResource(R.drawable.fj);
			Intent search = new Intent(getActivity(), SearchHotJobActivity.class);
			startActivity(search);
			break;
		// Unlike search, this case and the next two leave the pager where it is.
		case R.id.shakeImg: // 摇一摇搜索
			searchImg.setImageResource(R.drawable.sgz);
			shakeImg.setImageResource(R.drawable.ygz1);
			shoutImg.setImageResource(R.drawable.hgz);
			nearbyImg.setImageResource(R.drawable.fj);
			Intent shake = new Intent(getActivity(), ShakeActivity.class);
			startActivity(shake);
			break;
		case R.id.shoutImg:// 喊一声
			searchImg.setImageResource(R.drawable.sgz);
			shakeImg.setImageResource(R.drawable.ygz);
			shoutImg.setImageResource(R.drawable.hgz1);
			nearbyImg.setImageResource(R.drawable.fj);
			Intent voice = new Intent(getActivity(), RippleActivity.class);
			startActivity(voice);
			break;
		case R.id.nearbyImg:
			searchImg.setImageResource(R.drawable.sgz);
			shakeImg.setImageResource(R.drawable.ygz);
			shoutImg.setImageResource(R.drawable.hgz);
			nearbyImg.setImageResource(R.drawable.fj1);

			Intent near = new Intent(getActivity(), SearchResultActivity.class);
			// SearchResultActivity receives the title 附近 and index 3 as extras.
			near.putExtra("jobTitle", "附近");
			near.putExtra("index", 3);
			startActivity(near);
			break;

		default:
			break;
		}

	}

	@Override
	protected String getPageName() {
		// Name supplied to OverrideFragment for this page.
		return "FindWorkFragment";
	}
}
