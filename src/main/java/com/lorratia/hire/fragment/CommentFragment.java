/*
 * Comment list screen that, on view creation, posts a signed request for page 1 of
 * getMySubjectList for the member id held in LorratiaApplication.
 */
package com.lorratia.hire.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorratia.hire.R;
import com.lorratia.hire.api.Api_secrets;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.override.OverrideFragment;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.XListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/*
 * 评论Fragment
 */
public class CommentFragment extends OverrideFragment {

	/**
	 * 评论Listview
	 */
	@ViewInject(R.id.comment_ListView)
	private XListView comment_ListView;
	
	private View mView;
	
	private int pageIndex = 1;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated against the container with attachToRoot false, so the XML layout parameters
		// apply while the fragment manager does the attaching.
		mView = inflater.inflate(R.layout.fragment_comment, container,false);
		
		init();
		
		initHttp();
		
		return mView;
	}

	private void init(){
		
	}
	
	/**
	 * Runs on every onCreateView, so recreating the view sends the request again; the page
	 * parameter is the fixed string 1.
	 */
	private void initHttp(){
		new Api_secrets(getActivity());
		AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		// Reads the application's memberId field, turned into a string by concatenation.
		params.put("memberId", ""+LorratiaApplication.getInstance().memberId);
		params.put("page", "1");
		
		FinalHttp fh = new FinalHttp();
		fh.post(ServerUrl.getMySubjectList, params,new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}

			@Override
			public void onSuccess(Object t) {
			}
			
		});
	}
	
	
	/**
	 * Supplies the page name that OverrideFragment asks for.
	 */
	@Override
	protected String getPageName() {
		return "CommentFragment";
	}
}
