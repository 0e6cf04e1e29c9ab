/*
 * Shows a grid of hot job categories for the app's current city, and lets the user search by typed
 * text or open the full job list. getView wires the listeners and, only when the network is up,
 * shows a blocking progress dialog and fetches the URL built by getHotJobUrl, handing
 * handlerHotJob to GetRequestValue for the reply. handlerHotJob parses the JSON into HotJobEntity
 * items in hotJobList, which is the list the grid's adapter holds, then refreshes the grid and
 * closes the dialog. Typed searches and grid taps both open SearchResultActivity, told apart by
 * the "index" extra: 1 carries the typed text, 3 carries a tapped category id.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.HotJobAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.HotJobEntity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.AppManager;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHotJobActivity extends Activity
implements View.OnClickListener,AdapterView.OnItemClickListener{

	ImageView back;
	private EditText classsificationEdit;
	private TextView searchTv;
	private GridView hotJobGdv;
	private Button moreBtn;

	private HotJobAdapter adapter;
	private String classsification;
	private GetRequestValue value;
	/**
	 * Shared by reference with the adapter built in getView. The handlers change this list in
	 * place and then call notifyDataSetChanged, so swapping in a new list object would leave the
	 * grid showing the old one.
	 */
	private List<HotJobEntity> hotJobList = new ArrayList<HotJobEntity>();
	/**
	 * Created in getView but shown only when the network check passes. That is why the handlers
	 * test isShowing before they dismiss it.
	 */
	private CustomProgressDialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_hot_job);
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
		moreBtn = (Button) findViewById(R.id.moreBtn);
		moreBtn.setOnClickListener(this);
		
		hotJobGdv = (GridView) findViewById(R.id.hotJobGdv);
		hotJobGdv.setOnItemClickListener(this);
		// The adapter is attached before the request is sent, so the handler's
		// notifyDataSetChanged always has a grid to refresh.
		adapter = new HotJobAdapter(this, hotJobList);
		hotJobGdv.setAdapter(adapter);
		
		
		mDialog = new CustomProgressDialog(this);
		// When offline, no request is sent and no dialog or message appears, so the grid simply
		// stays empty.
		if(LorratiaApplication.isNetworkConnected(this)){
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);
			value.getResult(getHotJobUrl(LorratiaApplication.getInstance().cityName), handlerHotJob);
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
			// Trimming turns input made only of spaces into an empty string before the emptiness
			// check.
			classsification = classsificationEdit.getText().toString().trim();
			if(StringUtils.isEmpty(classsification)){
				CustomToast.showToast(SearchHotJobActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT);
			}else{
				intent = new Intent(SearchHotJobActivity.this, SearchResultActivity.class);
				intent.putExtra("jobTitle", classsification);
				intent.putExtra("title", classsification);
				// Index 1 marks a text search, and both jobTitle and title carry the same typed
				// text.
				intent.putExtra("index", 1);
				startActivity(intent);
			}
			
			break;
		case R.id.moreBtn:
			intent = new Intent(SearchHotJobActivity.this, SearchMoreJobsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * URL-encodes the city name as UTF-8 so that spaces and non-ASCII characters survive as a
	 * query value; for example "New York" becomes "New+York". UTF-8 is a charset every Java
	 * runtime supports, so the catch does not fire for it in practice.
	 */
	public String getHotJobUrl(String cityName){
		try {
			cityName = URLEncoder.encode(cityName, "UTF-8");//进行转义 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String getHotJob = ServerUrl.getHotJob+"?cityName="+cityName;
		System.out.println("getHotJob---》"+getHotJob);
		return getHotJob;
	}
	public String getMoreJobUrl(){
		String getMoreJob = ServerUrl.getMoreJob;
		System.out.println("getMoreJob---》"+getMoreJob);
		return getMoreJob;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(SearchHotJobActivity.this, SearchResultActivity.class);
		// The position indexes hotJobList directly, which relies on the grid showing the list's
		// items in order. The category id is sent with index 3.
		intent.putExtra("id", hotJobList.get(position).getTp_id());
		intent.putExtra("index", 3);
		startActivity(intent);
	}
	
	Handler handlerHotJob = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2184:// 请求返回结果
				// A null or empty reply shows a server-error toast instead of being parsed.
				if(msg.obj!=null && !"".equals(msg.obj)){
					String josn = msg.obj.toString()+"";
					System.out.println("-------"+josn);
					JSONObject obj;
					try {
						obj = new JSONObject(josn);
						// Code 100 parses the reply, 101 and 103 only show toasts, and any other
						// code does nothing.
						switch (obj.getInt("code")) {
						case 100:
							// Here "desp" is a string that itself holds a JSON array. A missing
							// "desp" key makes getString throw, which goes to the catch and skips
							// the refresh.
							if(obj.getString("desp")!=null){
								JSONArray array = new JSONArray(obj.getString("desp"));
								
								for (int i = 0; i < array.length(); i++) {
									JSONObject js = array.getJSONObject(i);
									HotJobEntity hot = new HotJobEntity();
									// Reads the keys parent_id, id and name. Entries are appended,
									// not replaced, so each reply that is delivered adds to what
									// the grid already shows.
									hot.setTp_parent_id(js.getInt("parent_id"));
									hot.setTp_id(js.getInt("id"));
									hot.setTp_name(js.getString("name"));
									hotJobList.add(hot);
								}
							}
							
							adapter.notifyDataSetChanged();	
							break;
						case 101:
							CustomToast.showToast(SearchHotJobActivity.this, "没有符合条件的数据", Toast.LENGTH_SHORT);
							break;
						case 103:
							CustomToast.showToast(SearchHotJobActivity.this, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					CustomToast.showToast(SearchHotJobActivity.this, "服务器异常", Toast.LENGTH_SHORT);
				}
				
				break;
			}
			// This runs for every message, whatever its what value, so the dialog never stays open
			// after a reply arrives.
			if(mDialog!=null && mDialog.isShowing()){
				mDialog.dismiss();
			}
		}
	};
	
	/**
	 * Unlike handlerHotJob, this handler clears the list before filling it and reads the
	 * tp_-prefixed keys. After a successful load it also hides moreBtn.
	 */
	Handler handlerMoreJob = new Handler(){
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
							hotJobList.clear();
							if(obj.getString("desp")!=null){
								JSONArray array = new JSONArray(obj.getString("desp"));
								
								for (int i = 0; i < array.length(); i++) {
									JSONObject js = array.getJSONObject(i);
									HotJobEntity hot = new HotJobEntity();
									hot.setTp_parent_id(js.getInt("tp_parent_id"));
									hot.setTp_id(js.getInt("tp_id"));
									hot.setTp_name(js.getString("tp_name"));
									hotJobList.add(hot);
								}
							}
							
							adapter.notifyDataSetChanged();	
							// The more button is hidden only after a successful code-100 reply.
							moreBtn.setVisibility(View.GONE);
							break;
						case 101:
							CustomToast.showToast(SearchHotJobActivity.this, "没有符合条件的数据", Toast.LENGTH_SHORT);
							break;
						case 103:
							CustomToast.showToast(SearchHotJobActivity.this, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					CustomToast.showToast(SearchHotJobActivity.this, "服务器异常", Toast.LENGTH_SHORT);
				}
				
				break;
			}
			if(mDialog!=null && mDialog.isShowing()){
				mDialog.dismiss();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// 此方法必须调用，否者无法统计该Activity
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);// TalkingData移动统计SDK
	}

	/**
	 * Mirrors the calls in onResume, so each analytics session opened there is closed when the
	 * activity leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);// TalkingData移动统计SDK
	}
	
}
