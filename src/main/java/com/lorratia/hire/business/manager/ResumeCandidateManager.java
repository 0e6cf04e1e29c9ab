/*
 * Keeps two in-memory lists, recommended resumes and followed candidates, each with its own page
 * counter, and fills them from paged POST requests. A refresh call resets the page to 1 and clears
 * the list before requesting, while a load-more call raises the page first, so each server page is
 * appended after the items already held. On success a response is parsed, appended through
 * loadMoreResume or loadMoreCandidate, and announced through MessageCenter with only that page's
 * items, so views read getResumeList or getCandidateList for the whole list. addCandidate and
 * delCandidate move one entry between the two lists without any request.
 */
package com.lorratia.hire.business.manager;

import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.business.model.CandidateModel;
import com.lorratia.hire.business.model.CandidateModel.CandidateBean;
import com.lorratia.hire.business.model.ResumeModel;
import com.lorratia.hire.business.model.ResumeModel.ResumeBean;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.JsonUtil;
import com.lorratia.hire.util.LogUtil;
import com.lorratia.hire.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 作用 > 存储网络端同步过来的关注记录和简历数据等数据
 * 
 */
public class ResumeCandidateManager {

	/**
	 * Page number sent as the page parameter of the next resume request; it starts at 1 and is set
	 * back to 1 by onAsycReflashResume and clear().
	 */
	private int resumePageIndex = 1;
	private List<ResumeBean> resumeList = new ArrayList<ResumeBean>();
	private int candidatePageIndex = 1;
	private List<CandidateBean> candidateList = new ArrayList<CandidateBean>();

	/**
	 * Created lazily by getInstance on first use; every caller, including the HTTP callbacks
	 * below, shares this one instance and its lists.
	 */
	private static ResumeCandidateManager instance = null;

	private ResumeCandidateManager() {

	}

	/**
	 * 获取单例的实例
	 * */
	public static ResumeCandidateManager getInstance() {
		if (instance == null) {
			instance = new ResumeCandidateManager();
		}
		return instance;
	}

	/**
	 * 加载更多的简历记录（同步）
	 */
	public void loadMoreResume(List<ResumeBean> list) {
		// Appends in the order given, after the items already held; an empty list changes nothing,
		// items equal to ones already present are added again, and a null list throws
		// NullPointerException.
		for (ResumeBean item : list) {
			resumeList.add(item);
		}
	}

	/**
	 * 清空简历记录
	 */
	public void clearResume() {
		resumeList.clear();
	}
	
	/**
	 * 清空关注记录
	 */
	public void clearCandidate(){
	    candidateList.clear();
	}

	/**
	 * 加载更多的关注记录（同步）
	 */
	public void loadMoreCandidate(List<CandidateBean> list) {
		for (CandidateBean item : list) {
			candidateList.add(item);
		}
	}
	
	/**
	 * 加入关注列表
	 */
	public void addCandidate(ResumeBean mBean){
	    // Removal goes by the bean's equals; if nothing matches, the resume list is unchanged but
	    // a candidate is still appended. The CandidateBean is an inner class, so it is built
	    // through a new enclosing CandidateModel.
	    resumeList.remove(mBean);
        candidateList.add(new CandidateModel().new CandidateBean(mBean));
	}
	
	/**
	 * 删除关注
	 */
	public void delCandidate(CandidateBean mBean){
	    // Mirror of addCandidate: the bean leaves the candidate list and a ResumeBean built from
	    // it is appended to the resume list, even if no candidate matched.
	    candidateList.remove(mBean);
	    resumeList.add(new ResumeModel().new ResumeBean(mBean));
	}

	/**
	 * Resets both lists and both page counters together, unlike clearResume and clearCandidate,
	 * which leave the counters as they are.
	 */
	public void clear() {
		candidateList.clear();
		resumeList.clear();
		resumePageIndex = 1;
		candidatePageIndex = 1;
	}

	/**
	 * Returns the live list, not a copy; CandidateBusView copies the candidate list before handing
	 * it to its adapter.
	 */
	public List<ResumeBean> getResumeList() {
		return resumeList;
	}

	public List<CandidateBean> getCandidateList() {
		return candidateList;
	}
	
	
	/** 向网络同步最新的推荐人列表数据 */
    public void onAsycReflashResume() {
        // Resetting and clearing before the request makes the first page replace the old contents
        // instead of being appended to them.
        resumePageIndex = 1;
        clearResume();
        onAsycResume();
    }

    /** 加载更多的推荐人列表 */
    public void onAsycLoadMoreResume() {
        // Raised before the request: after page 1 has loaded, the first call asks for page 2 and
        // the next for page 3.
        resumePageIndex++;
        onAsycResume();
    }

    private void onAsycResume() {
        String url = ServerUrl.getRefereeList;
        LogUtil.d("Test", "http request >>>" + url);
        AjaxParams parems = new AjaxParams();
        // Job, city and unit are read from CoreDateManager at call time, so a changed selection
        // applies from the next request on.
        parems.put("jobId", String.valueOf(CoreDateManager.getInstance().getChooseStation()));
        parems.put("cityName", CoreDateManager.getInstance().getCitySelected());
        parems.put("unitId", CoreDateManager.getInstance().getUnitId());
        parems.put("page", String.valueOf(resumePageIndex));
        // Each request sends a fresh random key of length 5 together with a code that
        // StringUtils.getCode derives from it.
        String key = StringUtils.getRandomForLen(5);
        parems.put("key", key);
        parems.put("code", StringUtils.getCode(key));

        LogUtil.d("Test", "http request >>> parems > " + parems.getParamString());

        new FinalHttp().post(url, parems, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                LogUtil.d(this, "seereflash >>> http success called");
                LogUtil.d("Test", "http response success >>>  getRefereeList > " + t);
                try {
                    // A null t reaches the failure message below.
                    if (t != null){
                        JSONObject object = new JSONObject(t.toString());
                        // getInt throws JSONException when the field is missing or not a number,
                        // which lands in the catch below and sends the failure message; only a
                        // code of 100 counts as success.
                        int code = object.getInt("code");
                        if(code == 100) {
                            // The text is parsed a second time, into ResumeModel, only after the
                            // code check passes; a null desp falls through to the failure message.
                            ResumeModel result = JsonUtil.getInstance().getDataFromJson(t.toString(), ResumeModel.class);
                            if (result.getDesp() != null) {
                                ResumeCandidateManager.getInstance().loadMoreResume(result.getDesp());
                                // The message carries only this page's items; the full list stays
                                // in the manager.
                                MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_RESUME_SUCCESS, result.getDesp());
                                return;
                            }
                        }
                    }
                    MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_RESUME_FAILED, "数据获取失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_RESUME_FAILED, "数据获取失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                t.printStackTrace();
                LogUtil.d("Test", "http response onFailure >>> " + t.getMessage() + " @ " + strMsg);
                // The library's own message string is passed on as the failure payload instead of
                // the fixed text used in onSuccess.
                MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_RESUME_FAILED, strMsg);
            }
        });
    }

    /** 向网络同步最新的关注记录列表数据 */
    public void onAsycReflashCandidate() {
        // Same reset-then-request order as onAsycReflashResume, applied to the candidate list and
        // its counter.
        candidatePageIndex = 1;
        clearCandidate();
        onAsycCandidate();
    }

    /** 加载更多的关注记录列表 */
    public void onAsycLoadMoreCandidate() {
        candidatePageIndex++;
        onAsycCandidate();
    }

    private void onAsycCandidate() {
        String url = ServerUrl.getCandidateList;
        AjaxParams parems = new AjaxParams();
        // Only the unit and the page go with this request, plus the same key and code pair as the
        // resume request.
        parems.put("unitId", String.valueOf(CoreDateManager.getInstance().getUnitId()));
        parems.put("page", String.valueOf(candidatePageIndex));
        String key = StringUtils.getRandomForLen(5);
        parems.put("key", key);
        parems.put("code", StringUtils.getCode(key));
        new FinalHttp().post(url, parems, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                try {
                    if (t != null){
                        JSONObject object = new JSONObject(t.toString());
                        int code = object.getInt("code");
                        if(code == 100) {
                            CandidateModel result = JsonUtil.getInstance().getDataFromJson(t.toString(), CandidateModel.class);
                            if (result.getDesp() != null) {
                                ResumeCandidateManager.getInstance().loadMoreCandidate(result.getDesp());
                                MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_CANDIDATE_SUCCESS, result.getDesp());
                                return;
                            }
                        }
                    }
                    MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_CANDIDATE_FAILED, "数据获取失败");
                } catch (JSONException e) {
                    // Unlike the resume callback, the parse error is not printed here; only the
                    // failure message is sent.
                    MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_CANDIDATE_FAILED, "数据获取失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                t.printStackTrace();
                MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_CANDIDATE_FAILED, strMsg);
            }
        });
    }
}
