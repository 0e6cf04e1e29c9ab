/*
 * Displays one job's details from the shared application object, as a set of text fields and a
 * grid of tag words. onCreateView looks up the views once, and onResume copies each field of the
 * job entity into them. The tag grid is built by parsing a JSON array out of the entity. Umeng
 * page tracking is started in onResume and ended in onPause, so each visible period is counted as
 * one page view.
 */
package com.lorratia.hire.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.PositionAttractAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.util.AppManager;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the job held in LorratiaApplication.jobEntity; the fields are refilled on every onResume,
 * so a changed entity shows once the page comes back.
 */
public class PositionDetailFragment  extends Fragment{
	/**
	 * Key for Umeng page tracking; the same string must reach both onPageStart and onPageEnd so
	 * the two calls pair up.
	 */
	private final String mPageName = "PositionDetailFragment";
	TextView titleTv;
	TextView dateTv;
	TextView foreseeTv;
	TextView salaryTv;
	TextView nameTv;
	TextView addrTv;
	TextView conditionTv;
	TextView despTv;
	TextView zhizhaoTv;
	MyGridView gridViewAttract;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_position_detail, null);
		AppManager.getAppManager().addActivity(getActivity());
		getViews(view);
		return view;
	}

	/**
	 * Runs once from onCreateView, so the fields are set before the lifecycle reaches onResume,
	 * which writes to them without null checks.
	 */
	private void getViews(View view) {
		titleTv = (TextView) view.findViewById(R.id.titleTv);
		dateTv = (TextView) view.findViewById(R.id.dateTv);
		zhizhaoTv = (TextView) view.findViewById(R.id.zhizhaoTv);
		foreseeTv = (TextView) view.findViewById(R.id.foreseeTv);
		salaryTv = (TextView) view.findViewById(R.id.salaryTv);
		nameTv = (TextView) view.findViewById(R.id.nameTv);
		addrTv = (TextView) view.findViewById(R.id.addrTv);
		conditionTv = (TextView) view.findViewById(R.id.conditionTv);
		despTv = (TextView) view.findViewById(R.id.despTv);
		gridViewAttract = (MyGridView) view.findViewById(R.id.gridViewAttract);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		
		if (LorratiaApplication.getInstance().jobEntity != null) {
			// Appending "" turns any value into a String, so a null title shows as the letters
			// null rather than failing.
			titleTv.setText(LorratiaApplication.getInstance().jobEntity.getTitle() + "");
			
			String dateStr = StringUtils.filterNullEmtpy(LorratiaApplication.getInstance().jobEntity.getAddTime());
			// For example, an empty add time shows "今天" (today) instead of a blank.
			if(StringUtils.isEmpty(dateStr))
				dateStr = "今天";
			dateTv.setText(dateStr);
			// A view count of 12 gives the text "已有12人预览".
			foreseeTv.setText("已有" + LorratiaApplication.getInstance().jobEntity.getViewCount()+"人预览");
			salaryTv.setText(LorratiaApplication.getInstance().jobEntity.getSalary() + "");
			// When the name is null, setText is skipped and the view keeps the text it already
			// had.
			if (LorratiaApplication.getInstance().jobEntity.getuName() != null) {
				nameTv.setText(LorratiaApplication.getInstance().jobEntity.getuName() + "");
			}
			addrTv.setText(LorratiaApplication.getInstance().jobEntity.getAddress() + "");
			conditionTv.setText(LorratiaApplication.getInstance().jobEntity.getStation() + "");
			despTv.setText(LorratiaApplication.getInstance().jobEntity.getDesp() + "");

			// A null certify value, or any value other than "1" or
			// "2", reads as not certified.
			if("1".equals(LorratiaApplication.getInstance().jobEntity.getCertify())){
				zhizhaoTv.setText("执照已认证");
			}else if("2".equals(LorratiaApplication.getInstance().jobEntity.getCertify())){
				zhizhaoTv.setText("执照认证失败");
			}else{
				zhizhaoTv.setText("执照未认证");
			}
			try {
				// The tag string must be a JSON array of objects, each with a "name";
				// [{"name":"A"},{"name":"B"}] yields the words A and B in that order.
				if (StringUtils.isNotNull(LorratiaApplication.getInstance().jobEntity.getTbWords())) {
					JSONArray jsonArray = new JSONArray(LorratiaApplication.getInstance().jobEntity.getTbWords());
					ArrayList<String> words = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						words.add(jsonArray.getJSONObject(i).getString("name"));
					}
					gridViewAttract.setAdapter(new PositionAttractAdapter(getActivity(),words));
				}else{
					// Clearing the adapter keeps an earlier entity's tags from staying in the
					// grid.
					gridViewAttract.setAdapter(null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
