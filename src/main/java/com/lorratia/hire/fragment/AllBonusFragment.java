/*
 * Shows the member's earnings: an animated total, today's and yesterday's income with direct and
 * indirect parts, and a balance. Each onResume posts a signed request for the current member; a
 * reply with code 100 is parsed with Gson into bonusEntity and written to the views. The cash-out
 * button opens CashOutActivity with the balance bonusEntity holds at the moment of the click.
 */
package com.lorratia.hire.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.AllBonusEntity;
import com.lorratia.hire.ui.CashOutActivity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CountView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的滴丝包总收益界面
 */
public class AllBonusFragment extends Fragment implements View.OnClickListener {
	private CountView allBonusTv;
	private TextView todayIncomeTv;
	private TextView todayDirectTv;
	private TextView todayIndirectTv;
	private TextView yesterdayIncomeTv;
	private TextView yesterdayDirectTv;
	private TextView yesterdayIndirectTv;
	private TextView balanceTv;
	private TextView cashoutTv;
	private Gson gson = new Gson();
	/**
	 * Starts as an empty entity so a cash-out click before any reply still has an object to read;
	 * each parsed reply replaces it wholesale.
	 */
	private AllBonusEntity bonusEntity = new AllBonusEntity();
	private final String mPageName = "AllBonusFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout parameters from the XML are not
		// applied.
		View view =inflater.inflate(R.layout.fragment_allbonus, null);
		getViews(view);
		return view;
	}
	
	public void getViews(View view) {
		allBonusTv = (CountView) view.findViewById(R.id.allBonusTv);
		todayIncomeTv = (TextView) view.findViewById(R.id.todayIncomeTv);
		todayDirectTv = (TextView) view.findViewById(R.id.todayDirectTv);
		todayIndirectTv = (TextView) view.findViewById(R.id.todayIndirectTv);
		yesterdayIncomeTv = (TextView) view.findViewById(R.id.yesterdayIncomeTv);
		yesterdayDirectTv = (TextView) view.findViewById(R.id.yesterdayDirectTv);
		yesterdayIndirectTv = (TextView) view.findViewById(R.id.yesterdayIndirectTv);
		balanceTv = (TextView) view.findViewById(R.id.balanceTv);
		cashoutTv = (TextView) view.findViewById(R.id.cashoutTv);
		cashoutTv.setOnClickListener(this);
		
	}
	
	/**
	 * The code parameter is derived from a fresh five-character random key by StringUtils.getCode,
	 * and both are sent. memberEntity is dereferenced, so it must be set before the fragment
	 * resumes.
	 */
	private void getUserIncome(){
		AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		params.put("memberId", LorratiaApplication.getInstance().memberEntity.getTmId()+"");
		
		FinalHttp fh = new FinalHttp();
		fh.post(ServerUrl.getIncome,params, new AjaxCallBack<Object>() {
			// Only onSuccess is overridden, so a failed request leaves the views as they were, with
			// no message.
			@Override
			public void onSuccess(Object t) {
				
				if(t!=null){
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						int code = jsonObject.getInt("code");
						if(code == 100){
							String bonusStr = jsonObject.getString("desp");
							// A desp string that StringUtils.isNotNull rejects leaves every view
							// and bonusEntity unchanged.
							if(StringUtils.isNotNull(bonusStr)){
								bonusEntity = gson.fromJson(bonusStr, AllBonusEntity.class);
								// The total goes through CountView's animation; the other figures
								// are shown as plain text by string concatenation.
								allBonusTv.showNumberWithAnimation(bonusEntity.getTotalPrizePool());
								todayIncomeTv.setText(bonusEntity.getTodayIncome()+"");
								todayDirectTv.setText(bonusEntity.getT_directIncome()+"");
								todayIndirectTv.setText(bonusEntity.getT_indirectIncome()+"");
								yesterdayIncomeTv.setText(bonusEntity.getYesterdayIncome()+"");
								yesterdayDirectTv.setText(bonusEntity.getY_directIncome()+"");
								yesterdayIndirectTv.setText(bonusEntity.getY_indirectIncome()+"");
								balanceTv.setText(bonusEntity.getBalance()+"");
								
							}
							
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cashoutTv://提现
			Intent cashout = new Intent(getActivity(), CashOutActivity.class);
			// Passes the balance from the last successful reply, or the default of a fresh entity
			// if none has arrived.
			cashout.putExtra("balance", bonusEntity.getBalance());
			startActivity(cashout);
			break;

		default:
			break;
		}


	}
	
	//友盟
		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onPageStart(mPageName);
			// Fetching here, after super.onResume, reloads the figures each time the page returns
			// to the front, for example after coming back from cash-out.
			getUserIncome();
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd(mPageName);
		}
}
