/*
 * Shows a paged list of jobs near the location saved in the "location" preferences, with
 * pull-to-refresh and load-more on an XListView. getResult builds the request URL from the saved
 * longitude, latitude and pageIndex and hands it to GetRequestValue together with myHandler. The
 * handler treats message 2184 as the JSON reply, parses it with getJobList, then posts follow-up
 * messages (0, 2, 1, 6, 800) that update listAll, the adapter and the list's refresh and load-more
 * states. The fields updateFlag, loadFlag and flag, together with pageIndex and total, are shared
 * by the listener callbacks and the handler, and decide whether a page is appended or replaces the
 * list.
 */
package com.lorratia.hire.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.NearAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.NearEntity;
import com.lorratia.hire.entity.NearUnitEntity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.AppManager;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.view.CustomProgressDialog;
import com.lorratia.hire.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近
 */
public class NearByListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private GetRequestValue value;
	private CustomProgressDialog mDialog = null;
	/**
	 * Rows of the most recently parsed page; a later handler message appends them to listAll.
	 */
	private List<NearEntity> list = new ArrayList<NearEntity>();
	private NearAdapter adapter;
	/**
	 * Rows on screen; the adapter is built over this list, and each change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<NearEntity> listAll = new ArrayList<NearEntity>();
	private XListView listview;
	/**
	 * One-based page number sent as the page parameter; a refresh resets it to 1 and each
	 * load-more adds 1.
	 */
	private int pageIndex = 1;
	private boolean loading = false;
	/**
	 * True when idle; refresh and load-more set it false before requesting, which makes setLvData
	 * post message 2 instead of 0.
	 */
	private boolean updateFlag = true;
	/**
	 * False only during a pull refresh, so the code 100 reply clears listAll before the first page
	 * is added again.
	 */
	private boolean loadFlag= true;
	/**
	 * Load-more guard: true from the moment a next page is requested until message 2, 1 or 6 is
	 * handled, so further pulls request nothing meanwhile.
	 */
	private boolean flag = false;
	private final int MIN_NUM = 14;
	/**
	 * Row count reported by the server, written by getJobList while parsing.
	 */
	private int total;
	/**
	 * Copy of total taken by initSetPullLoad; onLoadMore compares the row count against it.
	 */
	private int count = 0;
	
	private final String mPageName = "NearbyListFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_near_list, null);
		AppManager.getAppManager().addActivity(getActivity());
		value = new GetRequestValue();
		getViews(view);
		return view;
	}

	/**
	 * 获得控件
	 * 
	 * @param view
	 */
	private void getViews(View view) {
		listview = (XListView) view.findViewById(R.id.listview);
		adapter = new NearAdapter(getActivity(), listAll);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

		mDialog = new CustomProgressDialog(getActivity());
		// Loads the first page as soon as the views exist; pageIndex is still 1 here.
		getResult();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name for the Umeng analytics agent.
		MobclickAgent.onPageStart(mPageName);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	public void getResult() {
		// Without a connection nothing is requested and no dialog is shown.
		if (LorratiaApplication.isNetworkConnected(getActivity())) {
			// 调用接口
			SharedPreferences setting = getActivity().getSharedPreferences(
					"location", Context.MODE_PRIVATE);
			// When no location is saved, both values default to empty strings and still go into
			// the URL.
			String longitude = setting.getString("longitude", "");
			String latitude = setting.getString("latitude", "");
			
			if (!loading) {
				mDialog.show();
				mDialog.setCanceledOnTouchOutside(false);
				// handleMessage dismisses this dialog after it handles any message.
				value.getResult(getJobByPositionUrl(longitude, latitude,
						pageIndex), myHandler);
			}
		}
	}
	
	/**
	 * updateFlag still holds its pre-request value here: true after the first load gives message
	 * 0, false after a refresh or load-more gives message 2. The parameter is not read; the
	 * handler uses the field.
	 */
	private void setLvData(List<NearEntity> list) {
		if (updateFlag) {
			myHandler.sendEmptyMessage(0);
		} 
		else {
			myHandler.sendEmptyMessage(2);
		}
	}
	
	private void initSetPullLoad(){
		// Example: with total 30, load-more stays on at 14 or 28 rows and turns off at 30; below
		// 14 rows it is off even when the total is larger.
		count = total;
		if (adapter.getCount() >= MIN_NUM && adapter.getCount() != count) {
			listview.setPullLoadEnable(true);
		} else {
			listview.setPullLoadEnable(false);
		}
	}

	private void refreshAndLoad() {
		// Called for messages 0, 1, 6 and 800, so pull-to-refresh becomes active after the first
		// reply of any kind.
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				updateData();
			}

			@Override
			public void onLoadMore() {
				if (LorratiaApplication.isNetworkConnected(getActivity())) {
					if (!flag) {
						// A page is requested only while fewer rows are shown than the total.
						if (adapter.getCount() < count) {
							flag = true;
							updateFlag = false;
							pageIndex = pageIndex + 1;
							getResult();						
							listview.stopLoadMore();
						}
					}
				}
				else {
					myHandler.sendEmptyMessage(800);
				}
			}
		});

	}

	/**
	 * Does nothing while a refresh or load-more request is pending (updateFlag false); otherwise
	 * restarts at page 1 with loadFlag false so the reply replaces the list.
	 */
	private void updateData() {
		if (updateFlag) {
			updateFlag = false;
			loadFlag = false;
			pageIndex = 1;
			getResult();
		}
	}
	
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages 0 and 2 append the parsed page; 0 follows the first load and also installs
			// the refresh listener, 2 follows a refresh or load-more and releases the load-more
			// guard.
			switch (msg.what) {
			// 刷新列表数据
			case 0:
				// By the time this message runs, the 2184 handling has already set loadFlag back
				// to true, so the clearing for a refresh happens in case 100.
				if (!loadFlag) {
					listAll.clear();
				}
				listAll.addAll(list);
				adapter.notifyDataSetChanged();
				refreshAndLoad();
				initSetPullLoad();						
				listview.stopLoadMore();
				listview.stopRefresh();
				break;
			case 2:
					if (!loadFlag) {
						listAll.clear();
					}
					listAll.addAll(list);
				
				adapter.notifyDataSetChanged();		
				initSetPullLoad();
				listview.stopLoadMore();
				listview.stopRefresh();
				flag = false;
				break;
			// Sent after a 101 or 103 code or unparsable JSON: the rows stay and only the refresh
			// and load-more states are reset.
			case 6:
				refreshAndLoad();
				listview.stopLoadMore();
				listview.stopRefresh();
				flag = false;
				break;

			// An empty page keeps the rows already shown; a refresh has cleared them in case 100.
			case 1:
				flag = false;
				adapter.notifyDataSetChanged();		
				refreshAndLoad();	
				Toast.makeText(getActivity(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				listview.stopLoadMore();
				listview.stopRefresh();
				break;
				
			case 800:
				listAll.clear();
				adapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), getString(R.string.noNetwork), Toast.LENGTH_SHORT).show();
				refreshAndLoad();
				listview.stopLoadMore();
				listview.stopRefresh();
				break;
				
			case 2184:
				loading = true;
				// A null or empty reply only shows a toast; no follow-up message is posted.
				if(msg.obj==null || "".equals(msg.obj)){
					CustomToast.showToast(getActivity(), "服务器异常", Toast.LENGTH_SHORT);
				}else{
					String josn = msg.obj.toString();
					System.out.println("-------" + josn);
					try {
						JSONObject obj = new JSONObject(josn);
						int code = obj.getInt("code");
						switch (code) {
						case 100:
							// During a pull refresh the old rows are dropped before the new page
							// is parsed.
							if (!loadFlag) {
								listAll.clear();
							}
							list = getJobList(josn);

							if (list == null || list.size() <= 0) {
								myHandler.sendEmptyMessage(1);
							} else {
								setLvData(list);
							}
							break;
						case 101:
							CustomToast.showToast(getActivity(), "没有符合条件的数据", Toast.LENGTH_SHORT);
							myHandler.sendEmptyMessage(6);
							break;
						case 103:
							CustomToast.showToast(getActivity(), "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
							myHandler.sendEmptyMessage(6);
							break;							
						}
					} catch (JSONException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(6);
					}
				}				
				break;
			}
			
			// Runs after every message, including those this handler posts to itself, so the flags
			// return to idle and the dialog closes whichever path was taken.
			updateFlag = true;
			loadFlag = true;
			loading = false;
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	};
	
	public String getJobByPositionUrl(String longitude, String latitude,
			int pageIndex) {
		// Example: longitude 116.3, latitude 39.9 and page 2 append
		// ?longitude=116.3&latitude=39.9&page=2 to the base URL; the values are appended as they
		// are.
		String getJobByPosition = ServerUrl.getJobByPosition + "?" + "longitude"
				+ "=" + longitude + "&" + "latitude" + "=" + latitude + "&"
				+ "page" + "=" + pageIndex;

		System.out.println("getJobByPosition---》" + getJobByPosition);

		return getJobByPosition;

	}
	
	public List<NearEntity> getJobList(String result) {
		// Rows are added one by one, so on a JSONException the rows parsed before the failing one
		// are returned; a code other than 100 returns an empty list.
		List<NearEntity> list = new ArrayList<NearEntity>();

		try {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.getInt("code");

			if (code == 100) {
				total = jsonObject.getInt("total");
				JSONArray jsonArray = jsonObject.getJSONArray("desp");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						NearEntity jobEntity = new NearEntity();
						jobEntity.setAddr(json.getString("addr"));
						// Concatenation turns a JSON null into the text "null", which maps to 0; a
						// non-null value is cast to Integer, and a missing key throws
						// JSONException.
						String consult = "" + json.get("consult");
						if (consult.equals("") || consult.equals("null")) {
							jobEntity.setConsult(0);
						} else {
							jobEntity.setConsult((Integer) json.get("consult"));
						}

						String enroll = "" + json.get("enroll");
						if (enroll.equals("") || enroll.equals("null")) {
							jobEntity.setEnroll(0);
						} else {
							jobEntity.setEnroll((Integer) json.get("enroll"));
						}

						String viewcount = "" + json.get("viewcount");
						if (viewcount.equals("") || viewcount.equals("null")) {
							jobEntity.setViewcount(0);
						} else {
							jobEntity.setViewcount((Integer) json.get("viewcount"));
						}

						// isNull is true for a missing or null unit, which leaves the job without
						// one; a present unit needs every field read below, or parsing stops here.
						if (!json.isNull("unit")) {
							NearUnitEntity unitEntity = new NearUnitEntity();
							// Reading it with getString and re-parsing accepts the unit either as
							// a nested object or as a JSON string.
							JSONObject js = new JSONObject(json.getString("unit"));
							unitEntity.setAddr(js.getString("addr"));
							unitEntity.setCoordinate(js.getString("coordinate"));
							unitEntity.setDesp(js.getString("desp"));
							unitEntity.setDesppic(js.getString("desppic"));
							unitEntity.setId(js.getInt("id"));
							unitEntity.setName(js.getString("name"));
							unitEntity.setPerson(js.getString("person"));
							unitEntity.setPhone(js.getString("phone"));
							unitEntity.setUnitlogo(js.getString("unitlogo"));
							unitEntity.setYyzz(js.getString("yyzz"));
							unitEntity.setLatitude(js.getString("latitude"));
							unitEntity.setLongitude(js.getString("longitude"));
							jobEntity.setUnit(unitEntity);
						}
						jobEntity.setDesp(json.getString("desp"));						
						jobEntity.setId(json.getInt("id"));						
						jobEntity.setPosition(json.getString("position"));						
						jobEntity.setSalary(json.getString("salary"));
						jobEntity.setTitle(json.getString("title"));

						list.add(jobEntity);
					}
				}else{
					return list;
				}				
			} else {
				return list;
			}
		} catch (JSONException e) {
			return list;
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only logs the clicked job; the position minus one indexes listAll, so position 1 maps to
		// the first row.
		System.out.println(">>>" + arg2+listAll.get(arg2 -1).getTitle());
	}

}
