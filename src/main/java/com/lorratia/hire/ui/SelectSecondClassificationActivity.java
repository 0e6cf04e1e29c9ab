/*
 * Loads the positions under the parent id passed as the int extra "id" and lets the user pick up
 * to five of them from an XListView. getView sets up the views and, only when the network is
 * connected, shows a progress dialog and sends one request through GetRequestValue, whose reply
 * arrives on handlerPosition. A code-100 reply adds the parsed positions to positionList and binds
 * a new MoreJobsAdapter, whose getJobArray gives the checked rows keyed by id with names as
 * values. Save checks that one to five rows are checked, then finishes with result code 100, the
 * first chosen id and the comma-joined names.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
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
import com.lorratia.hire.view.CustomProgressDialog;
import com.lorratia.hire.view.XListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 客户端_选择第二级分类
 * 
 * 
 */
public class SelectSecondClassificationActivity extends Activity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Sends the URL from getPositionByParentIdUrl and delivers the reply to handlerPosition.
	 */
	private GetRequestValue value;
	/**
	 * Filled only by code-100 replies and only appended to, so the adapter and onItemClick index
	 * into the same list.
	 */
	private List<Position> positionList = new ArrayList<Position>();
	ImageView back;
	TextView titleTv;
	TextView saveTv;
	private XListView jobListView;
	private CustomProgressDialog mDialog = null;
	private MoreJobsAdapter jobAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_second_classification);
		AppManager.getAppManager().addActivity(this);
		value = new GetRequestValue();
		getView();
	}
	private void getView() {
		Intent intent = getIntent();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.titleTv);
		// Concatenating with "" turns a missing title extra into the text "null" rather than
		// passing null.
		titleTv.setText(intent.getStringExtra("title")+"");
		saveTv = (TextView) findViewById(R.id.saveTv);
		saveTv.setOnClickListener(this);
		jobListView = (XListView) findViewById(R.id.jobListView);
		mDialog = new CustomProgressDialog(this);
		// Defaults to 0 when the caller sent no id, and 0 is still sent as parentId=0.
		int id = intent.getIntExtra("id", 0);
		// With no connection nothing is requested and no dialog appears, so the list stays empty
		// and save only shows the at-least-one toast.
		if(LorratiaApplication.isNetworkConnected(SelectSecondClassificationActivity.this)){
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);
			value.getResult(getPositionByParentIdUrl(id), handlerPosition);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.saveTv:
			// jobAdapter exists only after a code-100 response, so nothing can be chosen if the
			// request never succeeded.
			if(jobAdapter==null){
				CustomToast.showToast(this, "请至少选择1个岗位!", Toast.LENGTH_SHORT);
				return;
			}
			SparseArray<String>jobArray = jobAdapter.getJobArray();
			// The selection must hold 1 to 5 entries; for example, 6 checked rows stop at the
			// five-maximum toast and the activity stays open.
			int size = jobArray.size();
			if(size==0){
				CustomToast.showToast(this, "请至少选择1个岗位!", Toast.LENGTH_SHORT);
				return;
			}
			if(size>5){
				CustomToast.showToast(this, "最多选择5个岗位!", Toast.LENGTH_SHORT);
				return;
			}
			// Ids and names join in the same key order, e.g. keys 3,7 give "3,7".
			String jobId = jobArray.keyAt(0)+"";
			String jobName = jobArray.valueAt(0);
			 for(int i=1;i<size;i++){
				 jobId += ","+jobArray.keyAt(i);
			 	 jobName += ","+jobArray.valueAt(i);
			 }
			Intent intent = new Intent(this,getClass());
			// Every caller reads "id" as one int position id, so the first chosen id is returned;
			// "name" carries the comma-joined names.
			intent.putExtra("id", jobArray.keyAt(0));
			intent.putExtra("name", jobName);
			// Result code 100 is the same one onItemClick uses, so a caller gets the same extras
			// from either path.
			setResult(100, intent);
			finish();
			break;
		}
	}
	
	/**
	 * Runs on the main thread, so it may touch views; only messages whose what is 2184 are parsed,
	 * and any message ends by dismissing the dialog.
	 */
	Handler handlerPosition = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 2184:
				if (msg.obj != null && !"".equals(msg.obj)) {
					String josn = msg.obj.toString() + "";
					System.out.println("-------" + josn);
					try {
						JSONObject jsobs = new JSONObject(josn);
						if (jsobs != null) {
							// getInt throws JSONException when code is absent; the catch only logs
							// it, so the list stays empty and the dialog is still dismissed below.
							int code = jsobs.getInt("code");
							switch (code) {
							case 100:
								positionList.addAll(Position.getList(josn));
								// setAdapter builds a new adapter each time, so selections held by
								// an earlier adapter are dropped.
								setAdapter();
								jobListView.setAdapter(jobAdapter);
								jobAdapter.notifyDataSetChanged();
								break;
							case 101:
								CustomToast.showToast(SelectSecondClassificationActivity.this, "没有符合条件的数据", Toast.LENGTH_SHORT);
								break;
							case 103:
								CustomToast.showToast(SelectSecondClassificationActivity.this, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					CustomToast.showToast(SelectSecondClassificationActivity.this, "服务器异常", Toast.LENGTH_SHORT);
				}
				break;
			}
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

	};
	private void setAdapter() {
		jobAdapter = new MoreJobsAdapter(this, SelectSecondClassificationActivity.this,
				positionList, false);
	}
	/**
	 * Appends the parent id as a query parameter; for example, id 12 gives the base URL followed
	 * by ?parentId=12.
	 */
	public String getPositionByParentIdUrl(int id) {
		String getPositionByParentId = ServerUrl.getPositionByParentId
				+ "?parentId=" + id;
		System.out.println("getPositionByParentId---》" + getPositionByParentId);
		return getPositionByParentId;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		System.out.println("--"+arg2+positionList.get(arg2).getName());
		Intent intent = new Intent(SelectSecondClassificationActivity.this,AddWorkActivity.class);
		intent.putExtra("id", positionList.get(arg2).getId());
		intent.putExtra("name", positionList.get(arg2).getName());
		setResult(100, intent);
		finish();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each analytics agent's onResume here is matched by its onPause below, one pair per visit
		// to this screen.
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
