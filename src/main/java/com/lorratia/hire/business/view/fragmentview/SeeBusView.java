/*
 * Shows the business "see" page: two tabs, resumes and candidates, over a two-page ViewPager. A
 * tab tap either highlights the tab directly or moves the pager and lets onPageSelected do it.
 * Selecting a tab recolors both tabs and has that page's view load its data. The candidate tab
 * needs a login; without one it opens the login screen. The public methods forward refresh, add
 * and delete requests to the adapter's page views.
 */
package com.lorratia.hire.business.view.fragmentview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.business.activity.LoginBusActivity;
import com.lorratia.hire.business.adapter.SeeBusAdapter;
import com.lorratia.hire.business.inject.InjectUtils;
import com.lorratia.hire.business.inject.annotation.ViewInject;
import com.lorratia.hire.business.manager.LoginHelper;
import com.lorratia.hire.business.model.CandidateModel;
import com.lorratia.hire.business.model.ResumeModel;
import com.lorratia.hire.util.LogUtil;

public class SeeBusView extends BaseFragmentView implements android.view.View.OnClickListener, ViewPager.OnPageChangeListener{
	
	@ViewInject(id=R.id.btn_business_see_resume)
    private LinearLayout mBtnResume;//简历按钮
	@ViewInject(id=R.id.text_business_see_resume_title)
	private TextView mTxtResumeName;//简历名称
	@ViewInject(id=R.id.text_business_see_resume_line)
	private View mTxtResumeLine;//简历的线
	
    @ViewInject(id=R.id.btn_business_see_candidate)
    private LinearLayout mBtnCandidate;//候选人按钮
    @ViewInject(id=R.id.text_business_see_candidate_title)
    private TextView mTxtCandidateName;//候选人名称
	@ViewInject(id=R.id.text_business_see_candidate_line)
	private View mTxtCandidateLine;//候选人的线
	
	@ViewInject(id=R.id.vpage_business_see)
	private ViewPager vPager;
	
	private SeeBusAdapter fragmentAdapter;
	
	
	@Override
	protected String getPageName() {
		return "SeeBusView";
	}

	public SeeBusView(Context context) {
		super(context);
		init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_business_see, null);
		InjectUtils.inject(view, this);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT));
		mBtnCandidate.setOnClickListener(this);
		mBtnResume.setOnClickListener(this);
		vPager.setOnPageChangeListener(this);
		
		fragmentAdapter = new SeeBusAdapter(context);
		vPager.setAdapter(fragmentAdapter);
		// The pager starts on page 0, so this takes the direct path and loads resume data once
		// during construction.
		resumeClicked();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_business_see_resume:
			resumeClicked();
			break;
		case R.id.btn_business_see_candidate:
			candidateClicked();
			break;
		}
	}

	
	/**
	 * setCurrentItem fires onPageSelected when the page changes, so the tab is selected directly
	 * only when the pager already shows it.
	 */
	private void resumeClicked() {
		if(vPager.getCurrentItem() == 0){
			resumeSelected();
		}else{
			vPager.setCurrentItem(0);
		}
	}
	private void candidateClicked() {
		if(vPager.getCurrentItem() == 1){
			candidateSelected();
		}else{
			vPager.setCurrentItem(1);
		}
	}

	
	/**
	 * When logged out, the highlight and data stay unchanged and only the login screen opens, even
	 * if the pager has already moved to page 1.
	 */
	private void candidateSelected() {
		if(LoginHelper.getInstance().isHasLogin()){
		mTxtResumeName.setTextColor(getResources().getColor(R.color.text_b_see_title_unselected));
		mTxtCandidateLine.setVisibility(View.VISIBLE);
		mTxtResumeLine.setVisibility(View.INVISIBLE);
		mTxtCandidateName.setTextColor(getResources().getColor(android.R.color.white));
		mTxtCandidateLine.setBackgroundColor(getResources().getColor(android.R.color.white));
		// Loads the data again every time the tab is selected, including re-taps on the current
		// tab.
		fragmentAdapter.getCandidateView().asycData();
		}else{
			Intent loginIntent=new Intent(getContext(),LoginBusActivity.class);
    		getContext().startActivity(loginIntent);
		}
	}
	private void resumeSelected() {
		mTxtCandidateName.setTextColor(getResources().getColor(R.color.text_b_see_title_unselected));
		mTxtResumeLine.setVisibility(View.VISIBLE);
		mTxtCandidateLine.setVisibility(View.INVISIBLE);
		mTxtResumeName.setTextColor(getResources().getColor(android.R.color.white));
		mTxtResumeLine.setBackgroundColor(getResources().getColor(android.R.color.white));
		// The resume tab needs no login and always loads its data.
		fragmentAdapter.getResumeView().asycData();
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		// Any index other than 0 is treated as the candidate page, which includes its login check.
		if(arg0 == 0){
			resumeSelected();
		}else{
			candidateSelected();
		}
	}
	
	public void reflashResume(){
		LogUtil.d(this, "seereflash >>> fragment reflashResume called");
		fragmentAdapter.getResumeView().reflash();
	}
	public void reflashCandidate(){
		fragmentAdapter.getCandidateView().reflash();
	}
	/**
	 * A resume entry turned into a candidate is handed to the resume page's view, not the
	 * candidate page's.
	 */
	public void addCandidate(ResumeModel.ResumeBean mBean){
		fragmentAdapter.getResumeView().addCandidate(mBean);
	}
	/**
	 * Deletion goes only to the candidate page's view.
	 */
	public void delCandidate(CandidateModel.CandidateBean mBean){
		fragmentAdapter.getCandidateView().delCandidate(mBean);
	}
	/**
	 * Refreshes the resume page's position data through reflashPosition.
	 */
	public void reflashStation(){
		fragmentAdapter.getResumeView().reflashPosition();
	}
	/**
	 * Adds nothing beyond the base analytics page-start call.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}


	
}
