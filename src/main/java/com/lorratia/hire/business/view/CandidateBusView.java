/*
 * Shows followed candidates from ResumeCandidateManager and drives its requests. Pull-to-refresh
 * and pull-to-load-more each run checkAsyc, show the hosting activity's progress dialog and start
 * the matching manager request. reflash ends that cycle: it stops both indicators, hides the
 * dialog and copies the manager's list into the adapter. asycData sets up the adapter on first
 * display and fetches only when the manager holds nothing yet. delCandidate posts a removal and,
 * on success, moves the bean back to the resume list before broadcasting the result.
 */
package com.lorratia.hire.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.activity.BaseBusActivity;
import com.lorratia.hire.business.adapter.CandidateAdapter;
import com.lorratia.hire.business.inject.InjectUtils;
import com.lorratia.hire.business.inject.annotation.ViewInject;
import com.lorratia.hire.business.manager.CoreDateManager;
import com.lorratia.hire.business.manager.ResumeCandidateManager;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.business.model.CandidateModel.CandidateBean;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.LogUtil;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CandidateBusView extends LinearLayout{
    
    @ViewInject(id = R.id.list_business_candidate)
    private XListView mList;
    private CandidateAdapter mAdapter;
    
    public CandidateBusView(Context context) {
        super(context);
        init();
    }
    
    public CandidateBusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init(){
        // Inflated with a null parent, then added as this layout's child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_business_candidate, null);
        // mList is assigned nowhere in this class except through its ViewInject annotation, so
        // this call must come before the listener setup below touches mList.
        InjectUtils.inject(view, this);
        addView(view);
        mList.setPullLoadEnable(true);
        mList.setPullRefreshEnable(true);
        mList.setXListViewListener(new XListView.IXListViewListener() {
            
            @Override
            public void onRefresh() {
                String errorMsg = "";
                // When a request starts, the dialog stays up until reflash hides it; when the
                // checks fail, the refresh indicator is stopped at once so it does not keep
                // spinning.
                if(checkAsyc(errorMsg)){
                    ((BaseBusActivity)getContext()).showProgressDialog();
                    ResumeCandidateManager.getInstance().onAsycReflashCandidate();
                }else{
                    mList.stopRefresh();
                }
                if(!StringUtils.isEmpty(errorMsg)){
                }
            }
            
            @Override
            public void onLoadMore() {
                String errorMsg = "";
                // Load-more asks the manager for the next page, which the manager appends to the
                // list it already holds.
                if(checkAsyc(errorMsg)){
                    ((BaseBusActivity)getContext()).showProgressDialog();
                    ResumeCandidateManager.getInstance().onAsycLoadMoreCandidate();
                }else{
                    mList.stopLoadMore();
                }
                if(!StringUtils.isEmpty(errorMsg)){
                    CustomToast.showToast(getContext(), errorMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }
    
    /**
     * Returns false when the device has no network or CoreDateManager holds an empty unit id; no
     * request is made in either case.
     */
    private boolean checkAsyc(String errorMsg){
        if(!LorratiaApplication.getInstance().isNetworkConnected(getContext())){
            return false;
        }
        if(StringUtils.isEmpty(CoreDateManager.getInstance().getUnitId())){
            return false;
        }
        return true;
    }
    
    /**
     * getContext() is cast to BaseBusActivity here and in the listeners, so any other hosting
     * context throws ClassCastException.
     */
    public void reflash(){
        mList.stopRefresh();
        mList.stopLoadMore();
        ((BaseBusActivity)getContext()).hideProgressDialog();
        // The adapter always gets a copy, so later changes to the manager's list appear only at
        // the next reflash; the first call creates the adapter if asycData has not.
        if(mAdapter == null){
            mAdapter = new CandidateAdapter(getContext(), new ArrayList<CandidateBean>(ResumeCandidateManager.getInstance().getCandidateList()));
            mList.setAdapter(mAdapter);
        }else{
            mAdapter.setCandidate(new ArrayList<CandidateBean>(ResumeCandidateManager.getInstance().getCandidateList()));
        }
    }
    
    public void asycData(){
        // Acts only while no adapter exists, so every call after the first does nothing.
        if(mAdapter == null){
            List<CandidateBean> beanList = new ArrayList<CandidateBean>(ResumeCandidateManager.getInstance().getCandidateList());
            // An empty manager list starts a full refresh; the adapter is still created at once
            // with the empty copy, and reflash fills it later.
            if(beanList == null || beanList.size() == 0){
                String errorMsg = "";
                if(checkAsyc(errorMsg)){
                    ((BaseBusActivity)getContext()).showProgressDialog();
                    ResumeCandidateManager.getInstance().onAsycReflashCandidate();
                }
                if(!StringUtils.isEmpty(errorMsg)){
                }
            }
            mAdapter = new CandidateAdapter(getContext(), beanList);
            mList.setAdapter(mAdapter);
        }
    }
    
    /**
     * mBean is final because the callback below uses it both to update the manager and as the
     * success payload.
     */
    public void delCandidate(final CandidateBean mBean) {
        LogUtil.d(this, "delCandidate started");
        String url = ServerUrl.delCandidate;
        LogUtil.d("Test", "http request >>>" + url);
        String memberId = mBean.getMemberId();
        // Without a member id, no request is sent and only a toast is shown.
        if (StringUtils.isEmpty(memberId)){
            CustomToast.showToast(getContext(), getResources().getString(R.string.note_b_add_candidate_empty_member), Toast.LENGTH_SHORT);
        }else{
            AjaxParams parems = new AjaxParams();
            parems.put("memberId", memberId);
            parems.put("unitId", CoreDateManager.getInstance().getUnitId());
            String key = StringUtils.getRandomForLen(5);
            parems.put("key", key);
            parems.put("code", StringUtils.getCode(key));
            Log.d("Kestrel","memberId : " + memberId + "  untidId : " + CoreDateManager.getInstance().getUnitId());
            LogUtil.d("Test", "http request >>> parems > " + parems.getParamString());
            ((BaseBusActivity)getContext()).showProgressDialog();
            new FinalHttp().post(url, parems, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object t) {
                    LogUtil.d("Test", "http response success >>> " + t);
                    try {
                        if (t != null){
                            JSONObject jsonObject = new JSONObject(t.toString());
                            int code = jsonObject.getInt("code");
                            // On code 100 the bean leaves the candidate list and a ResumeBean
                            // built from it joins the resume list, before the success message goes
                            // out.
                            if(code == 100){
                                ResumeCandidateManager.getInstance().delCandidate(mBean);
                                MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_DEL_CANDIDATE_SUCCESS, mBean);
                            }else{
                                // getString throws JSONException if desp is missing, which the
                                // catch turns into the fixed failure text.
                                String desp = jsonObject.getString("desp");
                                MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_DEL_CANDIDATE_FAILD, desp);
                            }
                        }else{
                            MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_DEL_CANDIDATE_FAILD, "操作失败");
                        }
                    } catch (JSONException e) {
                        MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_DEL_CANDIDATE_FAILD, "操作失败");
                    }
                }
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    t.printStackTrace();
                    LogUtil.d("Test", "http response onFailure >>> " + t.getMessage() + " @ " + strMsg);
                    // The library's message string becomes the failure payload.
                    MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_DEL_CANDIDATE_FAILD, strMsg);
                }
            });
        }
    }
}
