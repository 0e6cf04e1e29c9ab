/*
 * First step of choosing a job category. It fetches the top-level categories (parent "0",
 * recommannd "0") and lists them. Tapping one opens SelectSecondClassificationActivity for a
 * result. When that screen returns result code 100 with an id and a name, this activity passes
 * them back to its own caller with the same code and finishes, so the final pick travels back
 * through both screens. The handler deals with the reply message 2184 and with 2457, which carries
 * a Volley error.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.JobCataAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.JobCataEntity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.AppManager;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.util.VolleyErrorHelper;
import com.lorratia.hire.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFirstClassificationActivity extends Activity  implements View.OnClickListener,
AdapterView.OnItemClickListener{
	
	ImageView back;
	private JobCataAdapter adapter;
	/**
	 * Null until the first successful reply. Taps cannot reach onItemClick before then, because
	 * the list has no adapter, and so no rows, until this list is built.
	 */
	private List<JobCataEntity> jobCataList;
	private ListView search_lv;
	
	
	private GetRequestValue value;
	private CustomProgressDialog mDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_first_classification);
		getViews();
	}

	private void getViews() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		search_lv = (ListView) findViewById(R.id.search_lv);
		search_lv.setOnItemClickListener(this);
		
		AppManager.getAppManager().addActivity(this);
		value = new GetRequestValue();	
		mDialog = new CustomProgressDialog(this);
		if(LorratiaApplication.isNetworkConnected(this)){
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);
			// Both arguments are "0", giving the top-level, non-recommended query built by
			// getJobCataUrl.
			value.getResult(getJobCataUrl("0","0"), handler);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	
	Handler handler = new Handler(){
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
							// Here "desp" is a real JSON array. Each element must have id, name,
							// desp and icon; if any key is missing, a JSONException abandons the
							// whole list and no adapter is set.
							JSONArray array = obj.getJSONArray("desp");
							// A fresh list is made for each success, so a repeated reply replaces
							// the rows instead of adding to them.
							jobCataList = new ArrayList<JobCataEntity>();
							
							if(array.toString()!=null){
								for (int i = 0; i < array.length(); i++) {
									JSONObject js = array.getJSONObject(i);
									JobCataEntity entity = new JobCataEntity();
									entity.setId(js.getInt("id"));
									entity.setName(js.getString("name"));
									entity.setDesp(js.getString("desp"));
									entity.setIcon(js.getString("icon"));
									jobCataList.add(entity);
								}
							}
							adapter = new JobCataAdapter(SelectFirstClassificationActivity.this,
									jobCataList);
							search_lv.setAdapter(adapter);
							break;
						// Only code 103 shows a toast. Every other code besides 100, 101 included,
						// is silently ignored.
						case 103:
							CustomToast.showToast(SelectFirstClassificationActivity.this,"数据操作失败，请重新请求",Toast.LENGTH_SHORT);
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					CustomToast.showToast(SelectFirstClassificationActivity.this, "服务器异常", Toast.LENGTH_SHORT);
				}
				break;
				
			// VolleyErrorHelper turns the error text into a message for the user. An empty error
			// shows nothing, but the dialog is still closed below.
			case 2457:// Volley 请求出错
				if(msg.obj!=null && !"".equals(msg.obj)){
					String josn = msg.obj.toString()+"";
					System.out.println("VolleyError-------"+josn);
					CustomToast.showToast(SelectFirstClassificationActivity.this, VolleyErrorHelper.getMessage(josn, SelectFirstClassificationActivity.this), Toast.LENGTH_SHORT);
				}
				break;
			}
			if(mDialog!=null && mDialog.isShowing()){
				mDialog.dismiss();
			}
		}
	};
	
	/**
	 * The values are joined without encoding; for example ("0","0") gives getJobCata +
	 * "?parent=0&recommannd=0".
	 */
	public String getJobCataUrl(String parent,String recommannd){
		return ServerUrl.getJobCata+"?parent="+parent
												+"&recommannd="+recommannd;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(SelectFirstClassificationActivity.this, SelectSecondClassificationActivity.class);
		intent.putExtra("id", jobCataList.get(position).getId());
		intent.putExtra("title", jobCataList.get(position).getName());
		// Request code 100. onActivityResult checks only the result code, not this request code.
		startActivityForResult(intent, 100);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as the 0 from a plain back press, leaves this screen open.
		// The id falls back to 0 if the extra is missing.
		if(resultCode ==100){
			Intent intent = new Intent();
			int id = data.getIntExtra("id", 0);
			String name = data.getStringExtra("name");
			System.out.println(id+name);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			// Passes the chosen id and name up with the same code 100 and closes this step, so the
			// caller receives the second-level pick directly.
			setResult(100, intent);
			finish();
		}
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
