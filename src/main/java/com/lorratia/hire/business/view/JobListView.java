/*
 * Shows the unit's job list, loaded by one unpaged request: refresh is on, load-more is off.
 * asycJob posts the request and, on success, points mJobList at the parsed list and broadcasts it.
 * reflash then copies mJobList into the adapter and hides the progress dialog that asycJob showed.
 * The first request runs in init only when LoginHelper reports a login.
 */
package com.lorratia.hire.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorratia.hire.R;
import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.activity.BaseBusActivity;
import com.lorratia.hire.business.adapter.BusinessJobAdapter;
import com.lorratia.hire.business.inject.InjectUtils;
import com.lorratia.hire.business.inject.annotation.ViewInject;
import com.lorratia.hire.business.manager.CoreDateManager;
import com.lorratia.hire.business.manager.LoginHelper;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.business.model.JobListModel;
import com.lorratia.hire.business.model.JobListModel.JobBean;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.JsonUtil;
import com.lorratia.hire.util.LogUtil;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.XListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class JobListView extends LinearLayout{

	@ViewInject(id = R.id.list_business_job)
	private XListView mList;
	private BusinessJobAdapter mAdapter;
	private List<JobBean> mJobList;
	
	@ViewInject(id = R.id.linear_login)
	private LinearLayout linear_login;
	
	public JobListView(Context context) {
		super(context);
		// Created before init because init builds the adapter from a copy of this list.
		mJobList = new ArrayList<JobBean>();
		init();
	}
	
	public JobListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mJobList = new ArrayList<JobBean>();
		init();
	}
	
	private void init(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_business_job, null);
		InjectUtils.inject(view, this);
		addView(view);
		// The adapter holds a copy, so it shows nothing new until reflash hands it a fresh copy of
		// mJobList.
		mAdapter = new BusinessJobAdapter(getContext(), new ArrayList<JobListModel.JobBean>(mJobList));
		mList.setAdapter(mAdapter);
		// Jobs come from one request with no page parameter, so pulling to load more is turned
		// off.
		mList.setPullLoadEnable(false);
		mList.setPullRefreshEnable(true);
		mList.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Each pull requests the whole list again; within this class, stopRefresh is
				// called only in reflash.
				asycJob();
			}
			
			@Override
			public void onLoadMore() {
			}
		});
		// Without a login, no request is made and mJobList is emptied.
		if(LoginHelper.getInstance().isHasLogin()){
			asycJob();
		}else{
			LogUtils.d("Job list clean");
			mJobList.clear();
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	public void reflash(){
		mList.stopRefresh();
		((BaseBusActivity)getContext()).hideProgressDialog();
		LogUtil.d(this, "see Http >>> reflash in ");
		mAdapter.setJob(new ArrayList<JobListModel.JobBean>(mJobList));
	}
	
	private void asycJob() {
		String url = ServerUrl.getJobList;
		LogUtil.d("Test", "http getJobList >>>" + url);
		AjaxParams parems = new AjaxParams();
		// Only the unit id plus the key and code pair are sent.
		parems.put("unitId", String.valueOf(CoreDateManager.getInstance().getUnitId()));
		String key = StringUtils.getRandomForLen(5);
		parems.put("key", key);
		parems.put("code", StringUtils.getCode(key));
		LogUtil.d("Test", "http request >>> parems > " + parems.getParamString());
		((BaseBusActivity)getContext()).showProgressDialog();
		new FinalHttp().post(url, parems, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				LogUtil.d("Test", "http response success >>> " + t);
				try {
					if (t != null){
						JSONObject object = new JSONObject(t.toString());
						int code = object.getInt("code");
						if(code == 100){
							JobListModel result = JsonUtil.getInstance().getDataFromJson(t.toString(), JobListModel.class);
							if (result.getDesp() != null) {
							    // mJobList now refers to the parsed list rather than being filled
							    // in place; reflash reads this field, so new jobs show only if
							    // reflash runs after this callback.
							    mJobList = result.getDesp();
							    if(mJobList != null){
							        mJobList.size();
							    }
							    for(JobBean jobItem : result.getDesp()){
							        LogUtil.d(this, new StringBuilder("jobItem >>> ").append(jobItem.getId()).append(" @ ").append(jobItem.getStation()).toString());
							    }
							    // The broadcast carries the same list object now held in mJobList.
							    MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_BUSINESS_JOB_LIST_SUCCESS, result.getDesp());
								return;
							}
						}
					}	
					// Reached when the response is null, the code is not 100 or desp is null;
					// mJobList keeps its previous contents.
					MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_BUSINESS_JOB_LIST_FAILD, "数据获取失败");
				} catch (JSONException e) {
					e.printStackTrace();
					MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_BUSINESS_JOB_LIST_FAILD, "数据获取失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				t.printStackTrace();
				LogUtil.d("Test", "http response onFailure >>> " + t.getMessage() + " @ " + strMsg);
				// A failed request leaves mJobList unchanged; only the library's message is
				// broadcast.
				MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_BUSINESS_JOB_LIST_FAILD, strMsg);
			}
		});
	}
}
