/*
 * Shows a paged list of invite-relation records for one member, fetched over the network and drawn
 * by an adapter backed by listAll. A request is sent when the view is created, and again on
 * pull-to-refresh or load-more. myHandler parses each JSON reply and posts follow-up messages that
 * merge the page into listAll and update the list's pull states. pageIndex, loading, updateFlag,
 * loadFlag and flag are shared between the list listener and the handler, and they decide whether
 * a page replaces the list or extends it.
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
import com.lorratia.hire.adapter.InviteRelationAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.InviteRelationEntity;
import com.lorratia.hire.json.GetInviteRelationEntityJson;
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
 * 邀请关系
 * @ClassName: InviteRelationFragment 
 */

public class InviteRelationFragment extends Fragment {
	
	private LinearLayout noRecordLl;
	private XListView userListView;
	private InviteRelationAdapter adapter;
	private GetRequestValue value;
	/**
	 * Holds only the page most recently parsed from a reply; rows reach the screen by being copied
	 * from here into listAll.
	 */
	private List<InviteRelationEntity> list = new ArrayList<InviteRelationEntity>();
	private List<InviteRelationEntity> listAll = new ArrayList<InviteRelationEntity>();
	/**
	 * One-based page number sent with each request: refresh sets it back to 1, and load-more
	 * increments it before requesting.
	 */
	private int pageIndex = 1;
	/**
	 * True while a reply is being handled; getInviteRelation sends nothing while it is set.
	 */
	private boolean loading = false;
	/**
	 * True for the first load; false marks a refresh or load-more, so a successful page goes to
	 * message 2 instead of 0.
	 */
	private boolean updateFlag = true;
	/**
	 * False only during a refresh, which makes the code 100 branch clear listAll before new rows
	 * arrive.
	 */
	private boolean loadFlag = true;
	/**
	 * Set when load-more sends a request and cleared in message 2, so repeated load-more callbacks
	 * don't ask for the same page twice.
	 */
	private boolean flag = false;
	private final int MIN_NUM = 6;
	private int count = 0;
	private CustomProgressDialog mDialog = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_invite_relation, null);
		value = new GetRequestValue();
		getViews(view);
		return view;
	}
	
	public void getViews(View view){
		noRecordLl = (LinearLayout) view.findViewById(R.id.noRecordLl);
		userListView = (XListView) view.findViewById(R.id.userListView);
		// The adapter is given listAll itself, so the screen changes when that list is changed and
		// notifyDataSetChanged is called.
		adapter = new InviteRelationAdapter(getActivity(), listAll);
		userListView.setAdapter(adapter);
		mDialog = new CustomProgressDialog(getActivity());
		//获取邀请关系信息
		getInviteRelation();
	}

	private void setLvData() {
		// Runs before the handler's shared reset, so it still sees the value set by the caller:
		// first load gives message 0, refresh or load-more gives message 2.
		if (updateFlag) {
			myHandler.sendEmptyMessage(0);
		} else {
			myHandler.sendEmptyMessage(2);
		}
	}

	private void initSetPullLoad() {
		count = GetInviteRelationEntityJson.getInstance().getTotal();
		// Example: with a total of 20, showing 10 rows enables load-more, while showing 20 or 4
		// rows disables it.
		if (adapter.getCount() >= MIN_NUM && adapter.getCount() != count) {// 当前界面的数据数量小于分页数的最小值时，不允许上拉加载。
			userListView.setPullLoadEnable(true);
		} else {
			userListView.setPullLoadEnable(false);
		}
	}

	private void refreshAndLoad() {

		// The listener is only installed from the handler, so refresh and load-more respond only
		// after the first reply has been handled.
		userListView.setPullRefreshEnable(true);
		userListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				updateData();
			}

			@Override
			public void onLoadMore() {
				if (LorratiaApplication.isNetworkConnected(getActivity())) {
					if (!flag) {
						flag = true;
						updateFlag = false;
						// Example: with 12 of 20 rows shown and pageIndex 1, this requests page 2.
						if (adapter.getCount() < count) {
							pageIndex = pageIndex + 1;
							getInviteRelation();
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
		// Ignored while updateFlag is false, that is, while a refresh or load-more reply is still
		// pending.
		if (updateFlag) {
			pageIndex = 1;
			updateFlag = false;
			loadFlag = false;
			getInviteRelation();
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
	 * 获取邀请关系信息
	 * @Title: getInviteRelation 
	 */
	public void getInviteRelation(){
		// When offline, or while a reply is being handled, the call does nothing and no dialog is
		// shown.
		if (LorratiaApplication.isNetworkConnected(getActivity()) && !loading) {
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);
			// InviteRelationActivity passes another member's id as the "memberId" argument.
			int memberId = getArguments() != null ? getArguments().getInt("memberId")
					: LorratiaApplication.getInstance().memberEntity.getTmId();
			value.getResult(getInviteRelationUrl(memberId), myHandler);
		}
	}
	
	/**
	 * 获取邀请关系接口路径
	 * @param memberId
	 * @return
	 * @Title: getInviteRelationUrl 
	 */
	public String getInviteRelationUrl(Integer memberId){
		// Example: memberId 7 and pageIndex 2 give getInviteShip + "?memberId=7&page=2".
		return ServerUrl.getInviteShip + "?memberId=" + memberId + "&page=" +pageIndex;
	}
	
	private final String mPageName="InviteRelationFragment";

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing opens here and is closed in onPause under the same name.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// By the time messages 0 and 2 run, the message that posted them has already reset
				// loadFlag to true, so a refresh clears the list in the code 100 branch instead.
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
				showNoData();
				listAll.clear();
				adapter.notifyDataSetChanged();
				refreshAndLoad();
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
				showNoData();
				refreshAndLoad();
				userListView.stopLoadMore();
				userListView.stopRefresh();
				break;
			case 800:
				showNoData();
				listAll.clear();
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
							showData();
							if (!loadFlag) {
								listAll.clear();
							}
							list = GetInviteRelationEntityJson.getInstance()
									.getInviteRelationList(josn);
							if (list != null && list.size() > 0) {
								setLvData();
							} else {
								// A null or empty page posts message 1, which shows the no-record
								// view and empties the list.
								myHandler.sendEmptyMessage(1);
							}
							break;
						case 101:// 没有符合条件的数据
							listAll.clear();
							adapter.notifyDataSetChanged();
							showNoData();
							break;
						case 500:// 没有符合条件的数据
							showNoData();
							listAll.clear();
							adapter.notifyDataSetChanged();
							break;
						case 103:// 数据操作出现异常
							showNoData();
							break;
						}
					} catch (JSONException e) {
						// If the reply is not valid JSON or has no integer code, the list stays as
						// it was, and the shared reset below still runs.
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(getActivity(), "服务器异常", Toast.LENGTH_SHORT);
				}
				break;
			}

			// Runs after every message and puts updateFlag, loadFlag and loading back to their
			// idle values, so the next request can start.
			updateFlag = true;
			loadFlag = true;
			loading = false;
			if (null != mDialog) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		}
	};

}
