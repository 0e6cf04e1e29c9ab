/*
 * Lists resumes for the currently chosen station in a pull-to-refresh XListView, lets the user
 * switch station from a popup, and posts requests to add a resume's member as a candidate. The
 * chosen station lives in CoreDateManager and the resume list in ResumeCandidateManager. This view
 * only starts loads through them and shows the hosting BaseBusActivity's progress dialog; an
 * outside caller must then call reflash to hide the dialog, stop the list indicators and push the
 * new data into the adapter. asycData builds the adapter once and reflash uses it, so asycData has
 * to run first. Station changes and add-candidate results are broadcast through MessageCenter
 * rather than returned.
 */
package com.lorratia.hire.business.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.activity.BaseBusActivity;
import com.lorratia.hire.business.adapter.ChooseJobAdapter;
import com.lorratia.hire.business.adapter.ResumeApadter;
import com.lorratia.hire.business.inject.InjectUtils;
import com.lorratia.hire.business.inject.annotation.ViewInject;
import com.lorratia.hire.business.manager.CoreDateManager;
import com.lorratia.hire.business.manager.ResumeCandidateManager;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.business.model.ResumeModel;
import com.lorratia.hire.business.model.StationModel;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.LogUtil;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.lorratia.hire.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class ResumeBusView extends LinearLayout implements View.OnClickListener{
	
	@ViewInject(id=R.id.text_business_position_name)
	private TextView mTxtPositionName;
	@ViewInject(id=R.id.text_business_position_describe)
	private TextView mTxtPositionDescribe;
	@ViewInject(id=R.id.list_business_resume)
	private XListView mList;
	@ViewInject(id=R.id.btn_business_position_selected)
	private TextView mBtnPositionSelected;
	
	/**
	 * The popup is built on its first show and reused afterwards; when the toggle button dismisses
	 * it, the field is set to null so the next tap builds a new one.
	 */
	private PopupWindow popupWindowChooseJob = null;
	@ViewInject(id=R.id.linearLayout_popupwindow)
	private LinearLayout mLinearLayoutPop;
	
	/**
	 * Created only in asycData; reflash dereferences it without a null check.
	 */
	private ResumeApadter mAdapter;
	
	private CustomProgressDialog mDialog;
	
	
	public ResumeBusView(Context context) {
		super(context);
		init();
	}
	
	public ResumeBusView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	private void init() {
		
		View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_business_resume, null);
		InjectUtils.inject(v,this);
		addView(v);
		
		// Fills the header from the selected station before any resume data exists.
		reflashPosition();
		
		mBtnPositionSelected.setOnClickListener(this);
		
		// Both pulls start enabled. Each handler either starts a manager load or, when checkAsyc
		// refuses, stops that indicator at once so it does not keep spinning.
		mList.setPullLoadEnable(true);
		mList.setPullRefreshEnable(true);
		mList.setXListViewListener(new  XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				LogUtil.d(this, "seereflash >>> list reflash called");
				String msg = "";
				if (checkAsyc(msg)) {
					((BaseBusActivity)getContext()).showProgressDialog();
					ResumeCandidateManager.getInstance().onAsycReflashResume();
				} else {
					mList.stopRefresh();
				}
				
				if (!StringUtils.isEmpty(msg)) {
					
				}
			}
			
			@Override
			public void onLoadMore() {
				String msg = "";
				if (checkAsyc(msg)) {
					((BaseBusActivity)getContext()).showProgressDialog();
					ResumeCandidateManager.getInstance().onAsycLoadMoreResume();
				} else {
					mList.stopLoadMore();
				}
				
				if (!StringUtils.isEmpty(msg)) {
					
				}
			}
		});

	}
	
	/**
	 * Does work only on its first call, while mAdapter is null. It copies the manager's list into
	 * a new ArrayList so the adapter holds its own list object. If the copy is empty and loading
	 * is possible, it starts a refresh, but it still creates the adapter with the empty copy; the
	 * loaded rows arrive later through reflash.
	 */
	public void asycData() {
		LogUtil.d(this, "seeAsyc >>> in");
		if (mAdapter == null) {
			
			
			List<ResumeModel.ResumeBean> tmp = new ArrayList<ResumeModel.ResumeBean>(ResumeCandidateManager.getInstance().getResumeList());
			
			LogUtil.d(this, "seeAsyc >>> asyc begin > " + tmp.size());
			
			if (tmp.size() == 0) {
				String msg  = "";
				LogUtil.d(this, "seeAsyc >>> asyc in " + checkAsyc(msg));
				if (checkAsyc(msg)) {
					((BaseBusActivity)getContext()).showProgressDialog();
					ResumeCandidateManager.getInstance().onAsycReflashResume();
					
				}
				
				if (!StringUtils.isEmpty(msg)) {
				}
			}
			
			mAdapter = new ResumeApadter(getContext(), tmp);
			mList.setAdapter(mAdapter);
		}
		
	}
	
	/**
	 * Loading is refused when there is no network connection or no station has been chosen, and is
	 * allowed otherwise.
	 */
	private boolean checkAsyc(String msg) {
		
		if (!LorratiaApplication.isNetworkConnected(this.getContext())) {
			return false;
		}
		
		if (StringUtils.isEmpty(CoreDateManager.getInstance().getChooseStation())) {
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * If no station is selected, both texts keep their previous values. With a station named
	 * "Sales", the name text shows "Sales" and the description is the resource format string with
	 * "Sales" filled in.
	 */
	public void reflashPosition() {
		
		StationModel.StationBean data = CoreDateManager.getInstance().getStationBeanSelected();
		if (data != null) {
			mTxtPositionName.setText(data.getName());
			mTxtPositionDescribe.setText(String.format(getResources().getString(R.string.text_business_resume_describe), data.getName()));
		}
	}
	
	/**
	 * Called after the manager finishes loading. It re-enables both pulls and gives the adapter a
	 * fresh copy of the manager's list.
	 */
	public void reflash() {
		
		LogUtil.d(this, "ssee >>> view reflash in ");
		((BaseBusActivity)getContext()).hideProgressDialog();
		mList.stopLoadMore();
		mList.stopRefresh();
		mList.setPullLoadEnable(true);
		mList.setPullRefreshEnable(true);
		
		LogUtil.d(this, "seereflash >>> view change adapter ");
		
		mAdapter.setResume(new ArrayList<ResumeModel.ResumeBean>( ResumeCandidateManager.getInstance().getResumeList()));
	}

	@Override
	public void onClick(View v) {
		switch( v.getId()) {
		case R.id.btn_business_position_selected: // 选择职位列表
			//显示pop window
            if (popupWindowChooseJob != null && popupWindowChooseJob.isShowing()) {
                popupWindowChooseJob.dismiss();
                popupWindowChooseJob = null;
                return;
            }
            showPopChooseJob(mLinearLayoutPop);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns silently, before any dialog is shown, if either the unit id or the bean's member id
	 * is empty. Otherwise it posts both ids with a key and code pair. A response code of 100 adds
	 * the bean to ResumeCandidateManager and broadcasts success with the bean. Any other code
	 * broadcasts failure with the server's "desp" text.
	 */
	public void addCandidate(final ResumeModel.ResumeBean mBean) {
		
		LogUtil.d(this, "addCandidate started");
		
		LogUtil.d("Test",  "http request >>>" + ServerUrl.addCandidate);
		
		String unitId = CoreDateManager.getInstance().getUnitId();
		String meberId = mBean.getMemberId();
		
		LogUtil.d(this, "unitsse > " + unitId);
		
		if (StringUtils.isEmpty(unitId) || StringUtils
				.isEmpty(meberId)) {
			return;
		}
		
		AjaxParams parems = new AjaxParams();
		// 基本信息
		parems.put("memberId",
				meberId);
		parems.put("unitId", unitId);
		// A new random 5-character key is drawn for every request, and code is derived from it by
		// StringUtils.getCode, so the pair changes on each call.
		String key = StringUtils.getRandomForLen(5);
		parems.put("key", key);
		parems.put("code", StringUtils.getCode(key));
		
		LogUtil.d("Test",  "http request >>> parems > " + parems.getParamString());
		
		((BaseBusActivity)getContext()).showProgressDialog();
		new FinalHttp().post(ServerUrl.addCandidate, parems,
				new AjaxCallBack<Object>() {
					
					@Override
					public void onSuccess(Object t) {
						
						LogUtil.d("Test", "http response success >>> " + String.valueOf(t));
						
						JSONObject obj;
						try {
							// A null body and a JSONException both broadcast the same fixed
							// failure text, since no server message is available in either case.
							if (t != null) {
								obj = new JSONObject(t.toString());
								if (obj.getInt("code") == 100) {
									// 提交成功
									ResumeCandidateManager.getInstance().addCandidate(mBean);
									MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_ADD_CANDIDATE_SUCCESS, mBean);
								} else { // 提交失败
									String msg = obj.getString("desp");
									MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_ADD_CANDIDATE_FAILD, msg);
								}
							} else {
								MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_ADD_CANDIDATE_FAILD, "操作失败");
							}
						} catch (JSONException e) {
							MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_ADD_CANDIDATE_FAILD, "操作失败");
						}
						
					}
					
					// On a transport failure, the library's error message is forwarded as the
					// failure payload.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						t.printStackTrace();
						LogUtil.d("Test", "http response onFailure >>> " + t.getMessage() + " @ " + strMsg);
						MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_ADD_CANDIDATE_FAILD, strMsg);
					}
				});
	}
	
	private void showPopChooseJob(View parent) {

        if (popupWindowChooseJob == null) {
            LayoutInflater mLayoutInflater = ((Activity) getContext()).getLayoutInflater();
            View view = mLayoutInflater.inflate(R.layout.popwindow_salary, null);
            popupWindowChooseJob = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            popupWindowChooseJob.setFocusable(true);
            popupWindowChooseJob.setOutsideTouchable(true);
            // Giving the popup a non-null background, together with outside-touchable, lets it
            // close on a touch outside it on older Android releases.
            popupWindowChooseJob.setBackgroundDrawable(new BitmapDrawable());

            ListView chooseJob = (ListView) view.findViewById(R.id.salaryLv);
            // The clicked row's position is used as an index into getStationList, so
            // ChooseJobAdapter's rows must be in the same order as that list.
            chooseJob.setAdapter(new ChooseJobAdapter(getContext()));

            chooseJob.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindowChooseJob.dismiss();
                    String statioId = CoreDateManager.getInstance().getStationList().get(position).getId();
                    // Only a non-null id that differs from the current one is stored and
                    // broadcast. For example, with station "7" chosen, tapping the row whose id is
                    // "7" just closes the popup.
                    if(statioId != null && !statioId.equals(CoreDateManager.getInstance().getChooseStation())){
                        CoreDateManager.getInstance().setChooseStation(CoreDateManager.getInstance().getStationList().get(position).getId());
                        MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_BUSINESS_STATION_CHOOSE,null);
                    }
                }
            });
        }
        // The popup drops down below mLinearLayoutPop, not below the button that was tapped.
        popupWindowChooseJob.showAsDropDown(parent);
    }
}
