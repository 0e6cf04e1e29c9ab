/*
 * Company tab of a job detail screen, showing name, size, property, trade, address and description
 * from LorratiaApplication.jobEntity. Views are found once in onCreateView and filled on every
 * onResume, so they reflect jobEntity as it stands whenever the tab returns to the front. Without
 * a job entity only the logo placeholder is set.
 */
package com.lorratia.hire.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.util.AppManager;
import com.lorratia.hire.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalBitmap;

/**
 * 公司详情tab
 */
public class CompanyDetailFragment extends Fragment {

	private TextView unitTv;//公司名称
	private TextView sizeTv;//人数
	private TextView propertyTv;//性质
	private TextView tradeTv;//行业
	private TextView addrTv ;//公司地址
	private TextView despTv;//公司描述
	
	private final String mPageName = "CompanyDetailFragment";
	/**
	 * Created in onCreateView, once the fragment is attached and getActivity() is not null.
	 */
	FinalBitmap fb;

	ImageView imgBg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_company_detail, null);
		fb = FinalBitmap.create(getActivity());
		// Each view creation registers the host activity with AppManager again.
		AppManager.getAppManager().addActivity(getActivity());
		getViews(view);
		return view;
	}

	private void getViews(View view) {

		unitTv = (TextView) view.findViewById(R.id.unitTv);
		sizeTv = (TextView) view.findViewById(R.id.sizeTv);
		propertyTv = (TextView) view.findViewById(R.id.propertyTv);
		tradeTv = (TextView) view.findViewById(R.id.tradeTv);
		addrTv = (TextView) view.findViewById(R.id.addrTv);
		despTv = (TextView) view.findViewById(R.id.despTv);
		imgBg = (ImageView) view.findViewById(R.id.imgBg);
	}

	// 友盟
	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		
		// With a job present, fb gets the logo as its loading and failure image; with none, the
		// background shows the logo and the method returns before any text is set, leaving earlier
		// text in place.
		if(LorratiaApplication.getInstance().jobEntity != null){
			fb.configLoadingImage(R.drawable.company_logo);
			fb.configLoadfailImage(R.drawable.company_logo);
		}else{
			imgBg.setImageResource(R.drawable.company_logo);
			// no job data to show
			return;
		}

		// The company name is set as given, while the other five fields go through
		// StringUtils.filterNullEmtpy first.
		unitTv.setText(LorratiaApplication.getInstance().jobEntity.getuName());
		sizeTv.setText(StringUtils.filterNullEmtpy(LorratiaApplication.getInstance().jobEntity.getSize()));
		propertyTv.setText(StringUtils.filterNullEmtpy(LorratiaApplication.getInstance().jobEntity.getProperty()));
		tradeTv.setText(StringUtils.filterNullEmtpy(LorratiaApplication.getInstance().jobEntity.getTrade()));
		addrTv.setText(StringUtils.filterNullEmtpy(LorratiaApplication.getInstance().jobEntity.getAddress()));
		despTv.setText(StringUtils.filterNullEmtpy(LorratiaApplication.getInstance().jobEntity.getuDesp()));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

}
