/*
 * Shows the signed-in member's income records as a paged list with pull-to-refresh and pull-up
 * loading. getUserIncomeDetails builds the page URL and hands it to GetRequestValue together with
 * myHandler. Replies land in myHandler, which parses each page and then posts itself message 0
 * (refresh) or 2 (append) to merge the page into listAll, the list behind the adapter. The flags
 * updateFlag, loadFlag and flag carry state between the list's pull callbacks and the handler. The
 * handler resets all of them, and closes the progress dialog, after every message.
 */
package com.lorratia.hire.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.IncomeDetailsAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.IncomeDetailsEntity;
import com.lorratia.hire.json.GetIncomeDetailsEntityJson;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.view.CustomProgressDialog;
import com.lorratia.hire.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人收益明细界面
 * 
 */
public class IncomeDetailsFragment extends Fragment {

	private LinearLayout noRecordLl;
	private XListView userListView;
	private GetRequestValue value;
	private IncomeDetailsAdapter adapter;
	/**
	 * Holds only the most recently parsed page, which messages 0 and 2 then append to listAll.
	 */
	private List<IncomeDetailsEntity> list = new ArrayList<IncomeDetailsEntity>();
	private List<IncomeDetailsEntity> listAll = new ArrayList<IncomeDetailsEntity>();
	private int pageIndex = 1;
	private boolean loading = false;
	private boolean updateFlag = true;//更新时不应该有数据再加载 上拉要加载更多时才有数据加载
	/**
	 * False only during a pull-down refresh, so the next successful reply clears listAll before
	 * its page is added.
	 */
	private boolean loadFlag = true;
	/**
	 * Set while a load-more is pending so repeated pull-up callbacks don't request the same page
	 * twice; the handler clears it after every reply.
	 */
	private boolean flag = false;
	/**
	 * Pull-up loading stays off while fewer than this many rows are shown.
	 */
	private final int MIN_NUM = 6;
	/**
	 * Total record count reported by the parser for the last reply, compared against the adapter
	 * size.
	 */
	private int count = 0;
	private CustomProgressDialog mDialog = null;

	 //友盟页面统计
	private final String mPageName = "IncomeDetailsFragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout params are not applied against the
		// container.
		View view=inflater.inflate(R.layout.fragment_income_details, null);
		value = new GetRequestValue();
		getViews(view);
		return view;
	}

	public void getViews(View view) {
		noRecordLl = (LinearLayout)view.findViewById(R.id.noRecordLl);
		userListView = (XListView) view.findViewById(R.id.userListView);
		// The adapter wraps listAll itself, so every change to listAll must be followed by
		// notifyDataSetChanged.
		adapter = new IncomeDetailsAdapter(getActivity(), listAll);
		userListView.setAdapter(adapter);
		mDialog = new CustomProgressDialog(getActivity());
		getUserIncomeDetails();
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 800:// 无网络
				listAll.clear();
				adapter.notifyDataSetChanged();
				CustomToast.showToast(getActivity(),
						getString(R.string.noNetwork), Toast.LENGTH_SHORT);
				refreshAndLoad();
				userListView.stopLoadMore();
				userListView.stopRefresh();
				break;
			case 2184:// 获取个人收益明细
				// Set only while a reply is being handled and cleared again at the end of
				// handleMessage.
				loading = true;
				if (msg.obj != null && !"".equals(msg.obj)) {
					String josn = new StringBuilder(String.valueOf(msg.obj
							.toString())).toString();
					try {
						JSONObject jsonObj = new JSONObject(josn);
						int code = jsonObj.getInt("code");
						switch (code) {
						case 100:// 成功
							showData();
							// A refresh reply replaces the whole list, so old rows are dropped
							// before the new page is parsed.
							if (!loadFlag) {
								listAll.clear();
							}
							list = GetIncomeDetailsEntityJson.getInstance()
									.getIncomeDetailsList(josn);
							if (list != null && list.size() > 0) {
								setLvData();
							} else {
								// A success code with an empty page is handled like having no
								// records (message 1).
								myHandler.sendEmptyMessage(1);
							}
							break;
						// Codes 101 and 500 empty the list and show the no-record view; 103 shows
						// that view but leaves listAll as it was.
						case 101:
							showNoData();
							listAll.clear();
							adapter.notifyDataSetChanged();
							break;
						case 103:
							showNoData();
							break;
						case 500:
							showNoData();
							listAll.clear();
							adapter.notifyDataSetChanged();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					CustomToast.showToast(getActivity(), "服务器异常",
							Toast.LENGTH_SHORT);
				}
				break;
			case 1:// 空
				listAll.clear();
				adapter.notifyDataSetChanged();
				refreshAndLoad();
				showNoData();
				userListView.stopLoadMore();
				userListView.stopRefresh();
				break;
			// Append path, taken when updateFlag was false as the reply arrived, which covers
			// pull-up loads and pull-down refreshes.
			case 2:// 加载
				if (!loadFlag) {
					listAll.clear();
				}
				listAll.addAll(list);
				adapter.notifyDataSetChanged();
				initSetPullLoad();
				userListView.stopLoadMore();
				userListView.stopRefresh();
				flag = false;
				break;
			// Taken for the first load, because updateFlag is still true; it also installs the
			// pull listeners.
			case 0:// 刷新
				if (!loadFlag) {
					listAll.clear();
				}
				listAll.addAll(list);
				adapter.notifyDataSetChanged();
				initSetPullLoad();
				refreshAndLoad();
				userListView.stopLoadMore();
				userListView.stopRefresh();
				break;
			case 6:
				refreshAndLoad();
				userListView.stopLoadMore();
				userListView.stopRefresh();
				break;
			}
			 // Runs after every message, so a later refresh or load starts from the default state.
			 updateFlag = true;
			 loadFlag = true;
			 loading = false;
			 flag = false;
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		};
	};

	/**
	 * 赋值给List
	 */
	
	private void setLvData(){
		// Must run inside handleMessage, before the flags are reset, because updateFlag still
		// tells the reply type apart.
		if (updateFlag) {
			myHandler.sendEmptyMessage(0);
		} else {
			myHandler.sendEmptyMessage(2);
		}
	}
	
	private void initSetPullLoad() {
		count = GetIncomeDetailsEntityJson.getInstance().getTotal();
		// For example, with a total of 25: 10 shown rows enables pull-up, 25 disables it, and 4
		// disables it because 4 is below MIN_NUM.
		if (adapter.getCount() >= MIN_NUM && adapter.getCount() != count) {
			userListView.setPullLoadEnable(true);
		} else {
			userListView.setPullLoadEnable(false);
		}
	}

	/**
	 * 下拉刷新、上拉加载
	 */
	private void refreshAndLoad() {
		userListView.setPullRefreshEnable(true);
		userListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				updateData();
			}

			@Override
			public void onLoadMore() {
				// When offline, message 800 clears the list and shows the no-network toast
				// instead.
				if (LorratiaApplication.isNetworkConnected(getActivity())) {
					if (!flag) {
						flag = true;// 正在上拉加载
						updateFlag = false;// 不允许下拉刷新
						// 当listView的里面的数据条数小于总条数才是在加载(用于防止下拉刷新超型数据)
						if (adapter.getCount() < count) {
							// Only asks for the next page while fewer rows are shown than the
							// server total, so pageIndex never passes the last page.
							pageIndex++;
							getUserIncomeDetails();
							userListView.stopLoadMore();
						} else {
							flag = false;
							updateFlag = true;
							userListView.stopLoadMore();
						}
					}
				} else {
					myHandler.sendEmptyMessage(800);
				}
			}
		});
	}

	private void updateData() {
		// Ignored while a pull-up load has updateFlag cleared. A refresh restarts at page 1 and
		// clears updateFlag, so its reply goes through the append path after listAll was emptied.
		if (updateFlag) {
			if (LorratiaApplication.isNetworkConnected(getActivity())) {
				pageIndex=1;
				updateFlag = false;
				loadFlag = false;
				getUserIncomeDetails();
			} else {
				CustomToast.showToast(getActivity(),
						getString(R.string.noNetwork), Toast.LENGTH_SHORT);
				userListView.stopRefresh();
			}
		}
	}

	private void showNoData() {
		noRecordLl.setVisibility(View.VISIBLE);
		userListView.setVisibility(View.GONE);
	}

	private void showData() {
		noRecordLl.setVisibility(View.GONE);
		userListView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取个人收益明细
	 */
	public void getUserIncomeDetails() {
		// When offline nothing is sent and no dialog is shown.
		if (LorratiaApplication.isNetworkConnected(getActivity())) {
			if (!loading) {
				mDialog.show();
				mDialog.setCanceledOnTouchOutside(false);
				value.getResult(
						getUserIncomeDetailsUrl(LorratiaApplication.getInstance().memberEntity
								.getTmId()), myHandler);
			}
		}
	}

	public String getUserIncomeDetailsUrl(Integer memberId) {
		StringBuilder sb = new StringBuilder();
		sb.append(ServerUrl.getIncomeDetails);
		sb.append("?memberId=");
		sb.append(memberId);
		sb.append("&page=");
		sb.append(pageIndex);
		// For example, member 42 on page 3 gives the base URL followed by "?memberId=42&page=3".
		return sb.toString();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start here and page end in onPause are reported under the same mPageName, so the
		// two must stay paired.
		MobclickAgent.onPageStart(mPageName); // 统计页面
	}
	 @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd(mPageName);
	    }

}
