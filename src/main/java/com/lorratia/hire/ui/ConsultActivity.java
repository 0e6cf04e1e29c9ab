/*
 * Shows the consultations and replies for one job, and lets a logged-in user post a new question
 * about it. Opening the screen loads the list. A successful submit clears the input and loads the
 * list again, so the new question shows up. Both requests share one FinalHttp instance and sign
 * themselves with a random key plus the code derived from it. Submitting checks the login flag in
 * the "login" preferences first and sends the user to LoginActivity if it is not set.
 */
package com.lorratia.hire.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.ConsultListAdapter;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.entity.TbConsultInfo;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 岗位咨询：向工猫求职顾问提问，并查看该岗位的咨询和回复
 */
public class ConsultActivity extends FinalActivity implements View.OnClickListener{

	/**
	 * These views are filled by FinalActivity's injection when the layout is set, so they can be
	 * used only after setContentView in onCreate.
	 */
	@ViewInject(id=R.id.btn_back)
	ImageView btnBack;
	@ViewInject(id=R.id.job_title_view)
	TextView jobTitleView;
	@ViewInject(id=R.id.lv_consult)
	ListView lvConsult;
	@ViewInject(id=R.id.et_question)
	EditText etQuestion;
	@ViewInject(id=R.id.btn_ok)
	Button btnOk;

	/**
	 * Stays 0 when the caller passes no "jobId" extra, and is then sent to the server as "0".
	 */
	private int jobId = 0;
	private ConsultListAdapter adapter;
	private CustomProgressDialog mDialog = null;
	private SharedPreferences loginSpf = null;
	private FinalHttp fh = new FinalHttp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);
		initView();
	}

	public void initView(){
		String jobTitle = getIntent().getStringExtra("jobTitle");
		jobId = getIntent().getIntExtra("jobId", 0);
		jobTitleView.setText("咨询:"+jobTitle);
		loginSpf = getSharedPreferences("login", MODE_PRIVATE);
		// Starts with an empty list so the ListView has an adapter before the first response
		// arrives.
		adapter = new ConsultListAdapter(this, new ArrayList<TbConsultInfo>());
		lvConsult.setAdapter(adapter);
		btnBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		mDialog = new CustomProgressDialog(this);
		loadConsults();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			commit();
			break;
		}
	}

	/**
	 * 获取该岗位的咨询及顾问回复
	 */
	private void loadConsults(){
		// Shows no progress dialog and overrides no failure callback, so a failed load leaves the
		// current list as it is, without any message.
		AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		params.put("jobId", jobId+"");
		fh.post(ServerUrl.getConsults, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				// Clears before adding, so a reload after a submit replaces the rows instead of
				// appending duplicates.
				adapter.clear();
				adapter.addData(TbConsultInfo.getList(t.toString()));
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 提交咨询（需登录）
	 */
	public void commit(){
		// If the login flag is missing it counts as logged out; the toast is shown and
		// LoginActivity is started before any input is checked.
		if(!loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)){
			CustomToast.showToast(this, "请先登录后再操作", Toast.LENGTH_SHORT);
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// Trimmed, so input made only of whitespace is rejected as empty.
		String question = etQuestion.getText().toString().trim();
		if(StringUtils.isEmpty(question)){
			CustomToast.showToast(this, "请输入咨询内容", Toast.LENGTH_SHORT);
			return;
		}
		mDialog.show();
		// Touches outside the dialog cannot dismiss it, so the dialog stays up until the request's
		// callback closes it.
		mDialog.setCanceledOnTouchOutside(false);
		AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		params.put("jobId", jobId+"");
		// The member id comes from the login preferences, falling back to 0 when it is not stored.
		params.put("memberId", loginSpf.getInt(LoginSPF.tmId.toString(), 0)+"");
		params.put("question", question);
		fh.post(ServerUrl.userConsult, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				mDialog.dismiss();
				try {
					// Only a reply whose "code" is 100 counts as success; any other code, a
					// missing code or unparsable JSON shows the same failure toast.
					if(new JSONObject(t.toString()).getInt("code") == 100){
						CustomToast.showToast(ConsultActivity.this, "咨询已提交，请留意工猫求职顾问的回复", Toast.LENGTH_SHORT);
						etQuestion.setText("");
						loadConsults();
					}else{
						CustomToast.showToast(ConsultActivity.this, "咨询失败，请稍后再试", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.showToast(ConsultActivity.this, "咨询失败，请稍后再试", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mDialog.dismiss();
				CustomToast.showToast(ConsultActivity.this, "咨询失败，请稍后再试", Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
}
