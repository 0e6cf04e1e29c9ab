/*
 * Shows a paged list of members, fetched using the user's city, stored coordinates and an optional
 * sex filter. A request is sent when the view is created, on refresh, on load-more, and when a
 * sex-filter broadcast arrives. myHandler parses the JSON reply and posts message 0 or 2, which
 * copies the page into listAll, the list behind the adapter. updateFlag, loadFlag, loading and
 * flag coordinate these paths, and every handled message resets all four and hides the progress
 * dialog.
 */
package com.lorratia.hire.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.LinChangAdapter;
import com.lorratia.hire.adapter.SexListAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.Constants;
import com.lorratia.hire.entity.MemberEntity;
import com.lorratia.hire.json.GetMemberEntityJson;
import com.lorratia.hire.override.OverrideFragment;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.view.CustomProgressDialog;
import com.lorratia.hire.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LinChangFragment extends OverrideFragment implements View.OnClickListener {
	private View mView;
	private ImageView back;
	private XListView userListView;
	private LinChangAdapter adapter;
	private GetRequestValue value;
	private List<MemberEntity> list = new ArrayList<MemberEntity>();
	private List<MemberEntity> listAll = new ArrayList<MemberEntity>();
	private int pageIndex = 1;
	private boolean loading = false;
	private boolean updateFlag = true;
	private boolean loadFlag = true;
	private boolean flag = false;
	private final int MIN_NUM = 6;
	private int count = 0;

	private PopupWindow popupWindowSex = null;

	/**
	 * Sex filter sent with each request; it is -1 until a filter broadcast sets it, and that
	 * broadcast falls back to 0 when its extra is missing.
	 */
	private int sex = -1;

	private SexListAdapter sexListAdapter = null;
	private CustomProgressDialog mDialog = null;

	SharedPreferences locationSpf = null;
	/**
	 * Read once when the views are built; the value defaults to an empty string, which then goes
	 * into the URL as an empty parameter.
	 */
	private String longitude = null;
	private String latitude = null;

	private LinearLayout sex_layout;

	private TextView sexTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_lin_chang, container, false);
		value = new GetRequestValue();
		getViewID();
		return mView;
	}

	private void getViewID() {
		back = (ImageView) mView.findViewById(R.id.back);
		sex_layout = (LinearLayout) mView.findViewById(R.id.sex_layout);
		back.setOnClickListener(this);

		sex_layout.setOnClickListener(this);

		sexTv = (TextView) mView.findViewById(R.id.sex);

		sexListAdapter = new SexListAdapter(getActivity(), Constants.sexList);

		userListView = (XListView) mView.findViewById(R.id.userListView);
		// Backed by listAll, so the adapter shows whatever that list holds after
		// notifyDataSetChanged.
		adapter = new LinChangAdapter(getActivity(),getActivity(), listAll);
		userListView.setAdapter(adapter);

		mDialog = new CustomProgressDialog(getActivity());
		locationSpf = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
		longitude = locationSpf.getString("longitude", "");
		latitude = locationSpf.getString("latitude", "");

		getCommendUser();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		default:
			break;
		}
	}

	private void setLvData() {

		// Read before the handler's reset. First load gives message 0, which also installs the
		// listeners; refresh or load-more gives message 2, which doesn't.
		if (updateFlag) {
			myHandler.sendEmptyMessage(0);
		} else {
			myHandler.sendEmptyMessage(2);
		}
	}

	private void initSetPullLoad() {
		count = GetMemberEntityJson.getInstance().getTotal();
		// Example: with a total of 20, showing 10 rows enables load-more, while showing 20 rows,
		// or 4 (below MIN_NUM), disables it.
		if (adapter.getCount() >= MIN_NUM && adapter.getCount() != count) {// 当前界面的数据数量小于分页数的最小值时，不允许上拉加载。
			userListView.setPullLoadEnable(true);
		} else {
			userListView.setPullLoadEnable(false);
		}
	}

	private void refreshAndLoad() {

		// Called after messages 0, 1, 6 and 800, and each call replaces the listener set before
		// it.
		userListView.setPullRefreshEnable(true);
		userListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				updateData();
			}

			@Override
			public void onLoadMore() {
				if (LorratiaApplication.isNetworkConnected(getActivity())) {
					// flag stays true until the reply has been handled; if every row is already
					// shown nothing is sent.
					if (!flag) {
						if (adapter.getCount() < count) {
							flag = true;
							// updateFlag false makes the next successful page go through message
							// 2, which appends.
							updateFlag = false;
							pageIndex = pageIndex + 1;
							getCommendUser();
							userListView.stopLoadMore();
						}
					}
				} else {
					myHandler.sendEmptyMessage(800);
				}
			}
		});
	}

	// 加载或刷新数据
	private void updateData() {
		// Skipped while a refresh or load-more reply is pending, because updateFlag is false until
		// the handler resets it.
		if (updateFlag) {
			pageIndex = 1;
			updateFlag = false;
			loadFlag = false;
			// An offline refresh posts message 800, which empties the list and shows the
			// no-network toast.
			if (LorratiaApplication.isNetworkConnected(getActivity())) {
				getCommendUser();
			} else {
				myHandler.sendEmptyMessage(800);
			}
		}
	}

	public void getCommendUser() {

		// When offline, or while a reply is being handled, nothing is sent.
		if (LorratiaApplication.isNetworkConnected(getActivity()) && !loading) {
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);
			value.getResult(
					getCommendUrl(LorratiaApplication.getInstance().memberId, pageIndex, sex, longitude, latitude),
					myHandler);
		}
	}

	public String getCommendUrl(Integer memberId, int page, int sex, String longitude, String latitude) {

		String city = "";
		try {
			// If UTF-8 encoding fails, the city parameter is sent empty; encoding keeps spaces and
			// non-ASCII city names valid inside the query string.
			city = URLEncoder.encode(LorratiaApplication.getInstance().cityName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Example: page 1, memberId 7, sex -1 and no stored location give getCommend +
		// "?page=1&memberId=7&sex=-1&cityName=" + the encoded city + "&longitude=&latitude=".
		return ServerUrl.getCommend + "?" + "page=" + page + "&memberId=" + memberId + "&sex=" + sex
				+ "&cityName=" + city + "&longitude=" + longitude + "&latitude=" + latitude;
	}

	@SuppressLint("HandlerLeak") private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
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
			case 1:// 无数据
				// An empty page doesn't clear listAll here: after load-more the rows already shown
				// stay, and after a refresh the code 100 branch has already cleared them.
				adapter.notifyDataSetChanged();
				refreshAndLoad();
				CustomToast.showToast(getActivity(), getString(R.string.no_data), Toast.LENGTH_SHORT);
				userListView.stopLoadMore();
				userListView.stopRefresh();
				break;
			case 2:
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
			case 6:// 当加载更多数据的时候，没有更多的数据时直接撤销页面刷新界面
				refreshAndLoad();
				userListView.stopLoadMore();
				userListView.stopRefresh();
				break;
			case 800:
				// With no network the list is emptied and the listeners are reinstalled, so the
				// user can pull to refresh again later.
				listAll.clear();
				adapter.notifyDataSetChanged();
				CustomToast.showToast(getActivity(), getString(R.string.noNetwork), Toast.LENGTH_SHORT);
				refreshAndLoad();
				userListView.stopLoadMore();
				userListView.stopRefresh();
				break;
			case 2184:
				loading = true;
				if (null != msg.obj && !"".equals(msg.obj)) {
					String josn = msg.obj.toString() + "";
					try {
						JSONObject json = new JSONObject(josn);
						int code = json.getInt("code");

						switch (code) {
						case 100:
							// A refresh clears the shown rows before parsing; a load-more keeps
							// them, so message 2 appends the new page.
							if (!loadFlag) {
								listAll.clear();
							}
							list = GetMemberEntityJson.getInstance().getMemberList(josn);
							if (list != null && list.size() > 0) {
								setLvData();
							} else {
								myHandler.sendEmptyMessage(1);
							}
							break;
						case 101:// 没有符合条件的数据
							// Codes 101 and 500 empty the list and show a no-matching-data toast,
							// while 103 only shows a failure toast and keeps the rows.
							listAll.clear();
							adapter.notifyDataSetChanged();
							CustomToast.showToast(getActivity(), "没有符合条件的数据", Toast.LENGTH_SHORT);
							break;
						case 500:// 没有符合条件的数据
							listAll.clear();
							adapter.notifyDataSetChanged();
							CustomToast.showToast(getActivity(), "没有符合条件的数据", Toast.LENGTH_SHORT);
							break;
						case 103:// 数据操作出现异常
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
			}

			// This also runs after the reply message that posts 0, 1 or 2, so the flags are idle
			// again before those messages are handled.
			updateFlag = true;
			loadFlag = true;
			loading = false;
			flag = false;
			if (null != mDialog) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		}
	};

	private BroadcastReceiver mUiReceicer = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A filter change reloads from page 1 through updateData, which is skipped while
			// another reply is pending, and then scrolls the list back to its top.
			if (intent.getAction().equals("com.lorratia.hire.near.sex.refresh")) {
				sex = intent.getIntExtra("sex", 0);
				updateData();
				userListView.setSelection(0);
				userListView.setSelectionAfterHeaderView();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.lorratia.hire.near.sex.refresh");
		getActivity().registerReceiver(mUiReceicer, mIntentFilter);
		// Pairs with adapter.destroy in onPause, so the adapter is set up again on each resume.
		adapter.initShare();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the receiver that onResume registered on the hosting activity.
		getActivity().unregisterReceiver(mUiReceicer);
	}

	@Override
	public void onPause() {
		super.onPause();
		adapter.destroy();
	}

	@Override
	protected String getPageName() {
		return "LinChangFragment";
	}

}
