/*
 * Loads the full position list from ServerUrl.getAllPosition and shows it in an XListView,
 * alongside the same text search as the hot-job screen. getView sends one request, only when the
 * network is up. handlerPosition passes a successful reply to Position.getList, adds the result to
 * positionList, and only then builds MoreJobsAdapter and attaches it. A search opens
 * SearchResultActivity with index 1 and the typed text.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.MoreJobsAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.Position;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.AppManager;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.lorratia.hire.view.XListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMoreJobsActivity extends Activity 
implements View.OnClickListener{
	
	private ImageView back;
	private EditText classsificationEdit;
	private TextView searchTv;
	/**
	 * No adapter is attached until the first successful reply, so the list stays blank before
	 * then.
	 */
	private XListView jobListView;
	
	
	private MoreJobsAdapter jobAdapter;
	private String classsification;
	private GetRequestValue value;
	/**
	 * Handed to every MoreJobsAdapter that setAdapter builds. Replies add to this list and never
	 * clear it.
	 */
	private List<Position> positionList = new ArrayList<Position>();
	private CustomProgressDialog mDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_more_jobs);
		AppManager.getAppManager().addActivity(this);
		value = new GetRequestValue();
		getView();
	}

	private void getView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		classsificationEdit = (EditText) findViewById(R.id.classsificationEdit);
		searchTv = (TextView) findViewById(R.id.searchTv);
		searchTv.setOnClickListener(this);
		
		jobListView = (XListView) findViewById(R.id.jobListView);
		
		
		mDialog = new CustomProgressDialog(this);
		// When offline, no request is sent and the dialog never appears.
		if(LorratiaApplication.isNetworkConnected(this)){
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);
			value.getResult(getAllPositionUrl(), handlerPosition);
		}
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.searchTv:
			classsification = classsificationEdit.getText().toString().trim();
			// Text is trimmed first, so input made only of spaces is refused with a toast.
			if(StringUtils.isEmpty(classsification)){
				CustomToast.showToast(SearchMoreJobsActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT);
			}else{
				intent = new Intent(SearchMoreJobsActivity.this, SearchResultActivity.class);
				intent.putExtra("jobTitle", classsification);
				intent.putExtra("title", classsification);
				intent.putExtra("index", 1);
				startActivity(intent);
			}
			
			break;

		default:
			break;
		}
	}
	
	Handler handlerPosition = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2184:// 请求返回结果
				if(msg.obj!=null && !"".equals(msg.obj)){
					String josn = msg.obj.toString()+"";
					System.out.println("-------"+josn);
					JSONObject obj;
					try {
						obj = new JSONObject(josn);
						switch (obj.getInt("code")) {
						case 100:
							// Position.getList receives the whole reply text, not one field, so
							// the layout of the body is parsed there.
							positionList.addAll(Position.getList(josn));
							// Each successful reply builds a new adapter over the same
							// positionList and attaches it, replacing any earlier adapter.
							setAdapter();
							jobListView.setAdapter(jobAdapter);
							jobAdapter.notifyDataSetChanged();
							break;
						case 101:
							CustomToast.showToast(SearchMoreJobsActivity.this, "没有符合条件的数据", Toast.LENGTH_SHORT);
							break;
						case 103:
							CustomToast.showToast(SearchMoreJobsActivity.this, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					CustomToast.showToast(SearchMoreJobsActivity.this, "服务器异常", Toast.LENGTH_SHORT);
				}
				
				break;
			}
			// Runs after every message, so the dialog closes whether parsing succeeded or not.
			if(mDialog!=null && mDialog.isShowing()){
				mDialog.dismiss();
			}
		}
	};
	
	/**
	 * Called only from handlerPosition, after positionList has been filled.
	 */
	private void setAdapter() {
		jobAdapter = new MoreJobsAdapter(SearchMoreJobsActivity.this,SearchMoreJobsActivity.this, positionList, true);
		
	}
	
	/**
	 * Returns the constant unchanged; no query parameters are added.
	 */
	public String getAllPositionUrl(){
		String getAllPosition = ServerUrl.getAllPosition;
		System.out.println("getMoreJob---》"+getAllPosition);
		return getAllPosition;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 此方法必须调用，否者无法统计该Activity
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);// TalkingData移动统计SDK
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);// TalkingData移动统计SDK
	}
	
}
