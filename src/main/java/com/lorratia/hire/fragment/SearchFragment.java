/*
 * Lists the top-level job categories and opens a search for the one tapped. When the view is built
 * and the network is up, a progress dialog is shown and GetRequestValue fetches the category list.
 * Its result comes back through the Handler, which fills jobCataList and the ListView, then closes
 * the dialog. A tap sends the chosen category and the whole list to SearchResultActivity. The city
 * label opens ChangeCityActivity, and onActivityResult shows the city it returns.
 */
package com.lorratia.hire.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.JobCataAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.JobCataEntity;
import com.lorratia.hire.ui.ChangeCityActivity;
import com.lorratia.hire.ui.SearchResultActivity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.AppManager;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.util.VolleyErrorHelper;
import com.lorratia.hire.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment implements OnClickListener,OnItemClickListener{
	private final String mPageName = "SearchFragment";
	private JobCataAdapter adapter;
	ImageView back;
	private TextView locationCityTv;
	private ListView search_lv;
	private GetRequestValue value;
	String city;
	private CustomProgressDialog mDialog = null;
	/**
	 * Replaced only when a reply with code 100 arrives; the same list is given to the adapter, so
	 * a ListView position indexes straight into it in onItemClick.
	 */
	private List<JobCataEntity> jobCataList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, null);
		getViews(view);
		return view;
	}

	private void getViews(View view) {
		locationCityTv = (TextView) view.findViewById(R.id.location_city);
		locationCityTv.setOnClickListener(this);
		search_lv = (ListView) view.findViewById(R.id.search_lv);
		search_lv.setOnItemClickListener(this);
		AppManager.getAppManager().addActivity(getActivity());
		value = new GetRequestValue();
		mDialog = new CustomProgressDialog(getActivity());
		// With no network, neither the request nor the dialog starts, and the list stays empty.
		if (LorratiaApplication.isNetworkConnected(getActivity())) {
			mDialog.show();
			// The dialog cannot be closed by touching outside it; it stays up until the handler
			// dismisses it.
			mDialog.setCanceledOnTouchOutside(false);
			value.getResult(getJobCataUrl("0", "0"), handler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_city:
			Intent intent = new Intent(getActivity(), ChangeCityActivity.class);
			// Request code 100 is not checked on return; onActivityResult looks only at the result
			// code.
			startActivityForResult(intent, 100);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChangeCityActivity finishes with result code 101 and a "city" extra, as for its other
		// callers; data is read without a null check.
		if (resultCode == 101) {
			String city = data.getStringExtra("city");
			locationCityTv.setText(city + "");
		}
	}

	/**
	 * Created while the fragment is constructed on the main thread, so handleMessage runs on that
	 * thread and may update views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// In this branch msg.obj holds the reply body as a JSON object.
			case 2184:
				if (msg.obj != null && !"".equals(msg.obj)) {
					String josn = msg.obj.toString() + "";
					try {
						JSONObject obj = new JSONObject(josn);
						// Code 100 fills the list, and 103 asks the user to retry with a toast;
						// any other code changes nothing apart from closing the dialog below.
						switch (obj.getInt("code")) {
						case 100:
							JSONArray array = obj.getJSONArray("desp");							
							// Each successful reply builds a fresh list, so earlier categories are
							// dropped instead of appended to.
							jobCataList = new ArrayList<JobCataEntity>();
							if(array.toString()!=null){
								for(int i=0;i<array.length();i++){
									JSONObject js = array.getJSONObject(i);
									JobCataEntity entity=new JobCataEntity();
									// Every element needs "id", "name", "desp" and "icon"; if one
									// is missing, a JSONException stops the loop before the
									// adapter is set, and the list view stays as it was.
									entity.setId(js.getInt("id"));
									entity.setName(js.getString("name"));
									entity.setDesp(js.getString("desp"));
									entity.setIcon(js.getString("icon"));
									jobCataList.add(entity);
								}
							}
							 adapter = new JobCataAdapter(getActivity(), jobCataList);
							 search_lv.setAdapter(adapter);
							break;
						case 103:
							CustomToast.showToast(getActivity(), "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
							break;
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(getActivity(), "服务器异常", Toast.LENGTH_SHORT);
				}
				break;
			// In this branch the error text in msg.obj is turned into a user message by
			// VolleyErrorHelper.
			case 2457:
				if (msg.obj != null && !"".equals(msg.obj)) {
					String josn = msg.obj.toString() + "";
					System.out.println("VolleyError-------" + josn);
					CustomToast.showToast(getActivity(), VolleyErrorHelper.getMessage(josn, getActivity()), Toast.LENGTH_SHORT);
				}
				break;

			}

			// Runs after every message, whether it carried data, an error or an unknown code, so
			// the dialog always closes once a reply arrives.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	};

	/**
	 * For example, getJobCataUrl("0", "0") gives getJobCata followed by "?parent=0&recommannd=0";
	 * the values are concatenated without URL encoding.
	 */
	public String getJobCataUrl(String parent, String recommannd) {
		return ServerUrl.getJobCata + "?parent=" + parent + "&recommannd=" + recommannd;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		Intent search = new Intent(getActivity(), SearchResultActivity.class);
		// "parentPos" and "parentId" both carry the category id, not the list position arg2.
		search.putExtra("parentPos", jobCataList.get(arg2).getId());
		search.putExtra("parentId", jobCataList.get(arg2).getId());
		search.putExtra("level", "3");
		search.putExtra("jobTitle", jobCataList.get(arg2).getName());
		// "level" is passed as the String "3", while "index" is the int 3.
		search.putExtra("index", 3);
		Bundle bundle = new Bundle();
		// The cast succeeds because jobCataList is always an ArrayList; writing it into the Bundle
		// also requires JobCataEntity to be Serializable.
		bundle.putSerializable("jobCataList", (Serializable) jobCataList);
		search.putExtras(bundle);
		startActivity(search);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
}
