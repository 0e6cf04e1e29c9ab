/*
 * Shows three fragment pages (all bonus, income details, invite relation) in a ViewPager with
 * three text tabs above it. onCreate must fill the fragment list before getViews runs, because the
 * pager adapter is built over that list. Tapping a tab moves the pager to page 0, 1 or 2, gives
 * that tab the selected colour and gives the other two the unselected one.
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
import com.lorratia.hire.fragment.AllBonusFragment;
import com.lorratia.hire.fragment.IncomeDetailsFragment;
import com.lorratia.hire.fragment.InviteRelationFragment;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MoneyTreeActivity extends FragmentActivity implements View.OnClickListener{
	ImageView back;
	private TextView allBonus;
	private TextView incomeDetails;
	private TextView inviteRelation;
	ViewPager mViewPager;
	/**
	 * List order fixes each page's index, and onClick depends on it: 0 all bonus, 1 income
	 * details, 2 invite relation.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentViewPagerAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_tree);
		addFragments();
		getViews();
		
	}

	/**
	 * Tab text colours, read from resources in getViews before any tab can be tapped.
	 */
	int selectColor;
	int unSelectColor;
	public void getViews(){
		selectColor=getResources().getColor(R.color.tab_selected);
		unSelectColor=getResources().getColor(R.color.tab_unselected);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		allBonus=(TextView)findViewById(R.id.allBonus);
		allBonus.setOnClickListener(this);
		incomeDetails=(TextView)findViewById(R.id.incomeDetails);
		incomeDetails.setOnClickListener(this);
		inviteRelation=(TextView)findViewById(R.id.inviteRelation);
		inviteRelation.setOnClickListener(this);
		mViewPager=(ViewPager)findViewById(R.id.viewPager);
		// The adapter receives the pager as well as the list filled by addFragments.
		adapter = new FragmentViewPagerAdapter(this.getSupportFragmentManager(), 
				mViewPager, fragments);
		mViewPager.setAdapter(adapter);
		
	}
	
	private void addFragments() {
		fragments.add(new AllBonusFragment());
		fragments.add(new IncomeDetailsFragment());
		fragments.add(new InviteRelationFragment());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Each tab case sets all three colours, so exactly one tab shows the selected colour after
		// a tap.
		case R.id.allBonus:
			mViewPager.setCurrentItem(0);
			allBonus.setTextColor(selectColor);
			incomeDetails.setTextColor(unSelectColor);
			inviteRelation.setTextColor(unSelectColor);
			break;
		case R.id.incomeDetails:
			mViewPager.setCurrentItem(1);
			allBonus.setTextColor(unSelectColor);
			incomeDetails.setTextColor(selectColor);
			inviteRelation.setTextColor(unSelectColor);
			break;
		case R.id.inviteRelation:
			mViewPager.setCurrentItem(2);
			allBonus.setTextColor(unSelectColor);
			incomeDetails.setTextColor(unSelectColor);
			inviteRelation.setTextColor(selectColor);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reports resume and pause to both analytics agents, in step with the activity lifecycle.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
}
