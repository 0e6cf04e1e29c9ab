/*
 * Shows a dialog of six report reasons and sends one report per tap. init reads the target's "id",
 * "flag" and "reportId" from the fragment arguments and attaches the click listener. onClick maps
 * the tapped view to a reason number from 1 to 6 and posts it together with those values, then
 * thanks the user and closes the dialog. The request's callbacks are empty, so the reply has no
 * effect on the screen.
 */
package com.lorratia.hire.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 举报的工具类dialog
 */
public class ReportDialogFragment extends DialogFragment implements OnClickListener{
	
	@ViewInject(R.id.pornographic_violence)//色情暴力
	private TextView pornographic_violence;
	
	@ViewInject(R.id.violating_laws_and_rules)//违反法规
	private TextView violating_laws_and_rules;
	
	@ViewInject(R.id.spam)//垃圾广告
	private TextView spam;
	
	@ViewInject(R.id.personal_attack)//人身攻击
	private TextView personal_attack;
	
	@ViewInject(R.id.false_rumors)//虚假谣言
	private TextView false_rumors;
	
	@ViewInject(R.id.a_liar_mediation)
	private TextView a_liar_mediation;
	
	/**
	 * Root view inflated in onCreateView; ViewUtils.inject reads the annotated views from it.
	 */
	private View mView;
	private String flag;
	/**
	 * Sent to the server as "memberId".
	 */
	private String id;
	private String reportId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes ahead of
		// inflating and returning the view.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		mView = inflater.inflate(R.layout.fragment_report_dialog, container, false); 
		// Fills every @ViewInject field from mView; init uses those fields, so injection must
		// happen first.
		ViewUtils.inject(this ,mView);
		init();
		return mView;
	}
	
	private void init(){
		// getArguments() must be set before the dialog is shown; a missing key gives null, which
		// is passed on as that parameter.
		id = getArguments().getString("id");
		flag= getArguments().getString("flag");
		reportId= getArguments().getString("reportId");
		pornographic_violence.setOnClickListener(this);
		violating_laws_and_rules.setOnClickListener(this);
		spam.setOnClickListener(this);
		personal_attack.setOnClickListener(this);
		false_rumors.setOnClickListener(this);
		a_liar_mediation.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Reason numbers follow the order of the views: 1 for pornographic_violence up to 6 for
		// a_liar_mediation.
		switch (v.getId()) {
		case R.id.pornographic_violence:
			reportMessage(1);
			break;
		case R.id.violating_laws_and_rules:
			reportMessage(2);
			break;
		case R.id.spam:
			reportMessage(3);
			break;
		case R.id.personal_attack:
			reportMessage(4);
			break;
		case R.id.false_rumors:
			reportMessage(5);
			break;
		case R.id.a_liar_mediation:
			reportMessage(6);
			break;
		}
		// Runs right after the post is issued, without waiting for a reply, so the thanks appears
		// whether or not the report succeeds.
		Toast.makeText(getActivity(), "谢谢您的举报 , 我们会认真审核", Toast.LENGTH_SHORT).show();
		this.dismiss();
	}
	private void reportMessage(int num) {
		AjaxParams params = new AjaxParams();
		// A new five-character key is generated for each report, and "code" is computed from that
		// key, so each request carries its own key/code pair.
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		params.put("memberId", id);
		params.put("reportId", reportId);
		params.put("flag", flag);
		params.put("type", String.valueOf(num));
		new FinalHttp().post(ServerUrl.doSubjectReport, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}
	
	
	

}
