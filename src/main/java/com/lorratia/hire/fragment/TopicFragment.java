/*
 * Shows a paged list of topics with pull-to-refresh, load-more on scroll and tap-to-open details,
 * plus one-off guide overlays on list rows. Requests go out through the TopicManager singleton,
 * and replies come back as broadcasts to the receiver. The receiver updates the paging fields and
 * calls initView, which builds or refreshes the adapter over TopicManager's entity list. The
 * fields pageIdex, pageSize, first, loading and position are shared by the scroll listener, the
 * receiver and the refresh paths. Guide overlays are rationed by counters in the "count"
 * preferences and a 15-second gap stored on the application instance.
 */
package com.lorratia.hire.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.CadpterLv;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.entity.TopicFragmentEntity;
import com.lorratia.hire.manager.MemberLoginHelper;
import com.lorratia.hire.manager.TopicManager;
import com.lorratia.hire.override.OverrideFragment;
import com.lorratia.hire.ui.Frm_mimi_info;
import com.lorratia.hire.ui.LoginActivity;
import com.lorratia.hire.view.CustomProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class TopicFragment extends OverrideFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Points to the most recent instance created in onCreateView; nothing shown clears it.
	 */
	public static TopicFragment s_frm_mainmimi;
	private View mView;
	private CustomProgressDialog mDialog = null;
	/**
	 * loginSpf and spf both open the "login" preferences file: the login flag is read from
	 * loginSpf, and tmId is read from both.
	 */
	private SharedPreferences loginSpf = null;
	private SharedPreferences spf = null;
	private SharedPreferences locationSpf = null;
	private ArrayList<String> info;
	private CadpterLv adapter;
	/**
	 * Page count taken from the "pageSize" broadcast extra; while it is 1, initMoreHttp takes the
	 * getSubjectList branch.
	 */
	private int pageSize = 1;
	/**
	 * The page to request next; refresh, login, upload success and view teardown reset it to 1.
	 */
	private int pageIdex = 1;
	/**
	 * While true, the next page reply builds and attaches a new adapter instead of notifying the
	 * current one.
	 */
	private boolean first = true;
	/**
	 * Lets only one load-more request run at a time: sending a request clears it, and an ok or
	 * failure broadcast sets it again.
	 */
	private boolean loading = true;

	private SharedPreferences sp = null;
	private int like = 0, more = 0;

	/**
	 * List index to scroll back to after data changes; it is saved before a load-more or before
	 * opening a detail screen.
	 */
	private int position;
	@ViewInject(R.id.topic_listView)
	private ListView topic_listView;

	@ViewInject(R.id.swipe_container)
	private SwipeRefreshLayout swipe_container;

	/**
	 * ViewUtils.inject must run before init, because init uses the injected views; init also
	 * creates mDialog, so show must come after it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater
				.inflate(R.layout.fragment_topic_listview, container, false);
		ViewUtils.inject(this, mView);

		s_frm_mainmimi = this;
		init();
		mDialog.show();
		initHttp();
		return mView;
	}

	private void init() {
		sp = getActivity().getSharedPreferences("count", Context.MODE_PRIVATE);
		loginSpf = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		locationSpf = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
		spf = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		mDialog = new CustomProgressDialog(getActivity());

		swipe_container.setOnRefreshListener(this);

		// setColorScheme is only called from API 14 up.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			swipe_container.setColorScheme(android.R.color.holo_blue_bright, 
					android.R.color.holo_green_light, 
					android.R.color.holo_orange_light, 
					android.R.color.holo_red_light);
		}
		
		/*
		 * 设置引导页的代码逻辑
		 */
		topic_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// The row that gets the guide overlay, chosen again on each scroll state change.
			int pos;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				
				// With two rows visible the first one is used, otherwise the one after it; for
				// example, first 5 and last 7 give pos 6.
				if(view.getLastVisiblePosition() - view.getFirstVisiblePosition() == 1){
					pos = view.getFirstVisiblePosition() ;
				}else{
					pos = view.getFirstVisiblePosition() +1;
				}
				
				// For a position outside the visible rows this returns a row built by the adapter
				// that is not attached to the list.
				View v = getViewByPosition(pos,topic_listView);
				
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Guides are considered only when exactly three rows are visible and scrolling
					// has stopped.
					if (view.getLastVisiblePosition() - view.getFirstVisiblePosition() == 2) {
						// show the guide at most every 15 seconds
						if ((System.currentTimeMillis() - LorratiaApplication.getInstance().getCurrentTimeMillis()) / 1000 >= 15L) {
													
							// 点赞动画
							if(pos % 2 == 0){
								// Even rows get the like guide; its counter is raised on each
								// show, so at 14 it shows once more and stores 15, and after that
								// the check fails.
								if(sp.getInt("like", 0) < 15 ) {
									v.findViewById(R.id.iv_guide).setVisibility(View.VISIBLE);
									v.findViewById(R.id.ll_guide).setVisibility(View.VISIBLE);
									v.findViewById(R.id.iv_guide_more).setVisibility(View.GONE);
									v.findViewById(R.id.ll_guide_more).setVisibility(View.GONE);
									v.findViewById(R.id.view_foreground).setVisibility(View.VISIBLE);
									
									like = sp.getInt("like", 0) + 1;
									SharedPreferences.Editor editor = sp.edit();
									editor.putInt("like", like);
									editor.commit();
								}
							}
							
							// Odd rows get the "more" guide, with its own counter and the same cap
							// of 15.
							if(pos % 2 == 1){
								if(sp.getInt("more", 0) < 15 ){
									v.findViewById(R.id.iv_guide).setVisibility(View.GONE);
									v.findViewById(R.id.ll_guide).setVisibility(View.GONE);
									v.findViewById(R.id.iv_guide_more).setVisibility(View.VISIBLE);
									v.findViewById(R.id.ll_guide_more).setVisibility(View.VISIBLE);
									v.findViewById(R.id.view_foreground).setVisibility(View.VISIBLE);
									
									more = sp.getInt("more", 0) + 1;
									SharedPreferences.Editor editor = sp.edit();
									editor.putInt("more", more);
									editor.commit();
								}
							}
							// The timestamp is updated even when a cap stopped the guide, so the
							// 15-second gap restarts at each qualifying stop.
							LorratiaApplication.getInstance().setCurrentTimeMillis(System.currentTimeMillis());
						} else {
							v.findViewById(R.id.iv_guide).setVisibility(View.GONE);
							v.findViewById(R.id.ll_guide).setVisibility(View.GONE);
							v.findViewById(R.id.iv_guide_more).setVisibility(View.GONE);
							v.findViewById(R.id.ll_guide_more).setVisibility(View.GONE);
							v.findViewById(R.id.view_foreground).setVisibility(View.GONE);
						}
								
					}
					break;
					
				// Starting a touch scroll hides every overlay on the chosen row.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					v.findViewById(R.id.iv_guide).setVisibility(View.GONE);
					v.findViewById(R.id.ll_guide).setVisibility(View.GONE);
					v.findViewById(R.id.iv_guide_more).setVisibility(View.GONE);
					v.findViewById(R.id.ll_guide_more).setVisibility(View.GONE);
					v.findViewById(R.id.view_foreground).setVisibility(View.GONE);
						
					break;
					
				default:
					break;
				}
				
				
				// Runs on every scroll state change; it fires only when the last item is visible
				// and no load is pending.
				if (topic_listView.getLastVisiblePosition() == topic_listView
						.getCount() - 1 && loading) {
					position = topic_listView.getFirstVisiblePosition() + 1;
					loading = false;

					// pageIdex is the next page to fetch; past pageSize every page is already
					// loaded. For example, with pageSize 3 and pageIdex 4, only the toast is shown.
					if (pageIdex > pageSize) {
						Toast.makeText(getActivity(), "暂无更多话题", Toast.LENGTH_SHORT).show();
					} else {
						// Without a network the gate reopens at once so a later scroll can retry;
						// the request is still sent.
						if (!LorratiaApplication.isNetworkConnected(getActivity())) loading = true;
						initMoreHttp();
					}
				}
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
			
		});
		
	}

	/**
	 * When logged in, sends the stored location with tmId first, then asks for page pageIdex; a
	 * missing coordinate is sent as an empty string. Results arrive only as broadcasts.
	 */
	private void initHttp() {
		if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
			MemberLoginHelper.getInstance(getActivity()).receiveLocation(loginSpf.getInt("tmId", 0), locationSpf.getString("longitude", ""), locationSpf.getString("latitude", ""));
		}
		TopicManager.getInstance().getSubjectList(getActivity(), pageIdex,
				loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false),
				spf.getInt("tmId", 0));
	}

	/**
	 * Uses getMoreSubjectList only once pageSize is above 1; here the login flag defaults to true,
	 * while initHttp defaults it to false.
	 */
	private void initMoreHttp() {
		if (pageSize > 1) {
			TopicManager.getInstance().getMoreSubjectList(
					getActivity(),
					pageIdex,
					loginSpf.getBoolean(LoginSPF.loginFlag.toString(), true),
					spf.getInt("tmId", 0));
		} else {
			TopicManager.getInstance().getSubjectList(
					getActivity(),
					pageIdex,
					loginSpf.getBoolean(LoginSPF.loginFlag.toString(), true),
					spf.getInt("tmId", 0));
		}

	}

	/**
	 * This runs on every page response. Only the first call builds and attaches the adapter;
	 * later calls restore the saved position and notify the attached adapter.
	 */
	private void initView() {
		if (first) {
			// The adapter reads TopicManager's entity list, the same list the click handler
			// indexes by row.
			adapter = new CadpterLv(TopicManager.getInstance()
					.getTopicFragmentEntity(), LayoutInflater.from(getActivity()),
					getActivity(), loginSpf.getBoolean(
							LoginSPF.loginFlag.toString(), false),
					spf.getInt("tmId", 0), "topic",
					getActivity(), getFragmentManager());
		}

		if (!first) {
			// Selection is set before notifying, to bring back the position saved when the load
			// started.
			topic_listView.setSelection(position);
			adapter.notifyDataSetChanged();
		} else {
			topic_listView.setAdapter(adapter);
			first = false;
		}

		// Both the pull-to-refresh spinner and the progress dialog end here on every reply.
		swipe_container.setRefreshing(false);
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}

		// Set again on every reply, replacing the previous listener.
		topic_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// A tap on a row whose overlay is showing only hides the overlays; the next tap
				// opens the detail screen.
				if(arg1.findViewById(R.id.view_foreground).getVisibility() == View.VISIBLE){
					arg1.findViewById(R.id.view_foreground).setVisibility(View.GONE);
					arg1.findViewById(R.id.iv_guide).setVisibility(View.GONE);
					arg1.findViewById(R.id.iv_guide_more).setVisibility(View.GONE);
					arg1.findViewById(R.id.ll_guide).setVisibility(View.GONE);
					arg1.findViewById(R.id.ll_guide_more).setVisibility(View.GONE);
				} else {
					if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(),false)) {
						position = topic_listView.getFirstVisiblePosition() + 1;
	
						// arg2 indexes TopicManager's list directly, so row order must match that
						// list.
						TopicFragmentEntity entity = TopicManager.getInstance()
								.getTopicFragmentEntity().get(arg2);
	
						// Twelve values go in a fixed order with no keys, so position identifies
						// each one; the address sits at indices 2 and 11.
						info = new ArrayList<String>();
						info.add(entity.getBgPic());
						info.add(entity.getContent());
						info.add(entity.getAddress());
						info.add(entity.getLikeCount() + "");
						info.add(entity.getCommentCount() + "");
						info.add(entity.getId() + "");
						info.add(spf.getInt("tmId", 0) + "");
						info.add(entity.getMemberId() + "");
						info.add(entity.getMemberName());
						info.add(entity.isLike() + "");
						info.add(arg2 + "");
						info.add(entity.getAddress());
	
						Intent ivIntent = new Intent(getActivity(),
								Frm_mimi_info.class);
						ivIntent.putStringArrayListExtra("info", info);
						ivIntent.putExtra("name", "Topic");
						startActivity(ivIntent);
					} else {
	
						Intent myInfo = new Intent(getActivity(),
								LoginActivity.class);
						getActivity().startActivity(myInfo);
					}
				}
			}
		});
	}

	private void updateData() {
		initHttp();
	}

	/**
	 * Routes TopicManager and app broadcasts: page success, restart after login or upload, adapter
	 * rebuild, and failure.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lorratia.hire.topic.ok.refresh")) {
				// pageSize comes as a string extra. A non-numeric value is ignored.
				if (intent.hasExtra("pageSize")) {
					try {
						// A missing extra makes parseInt throw NumberFormatException too, so that
						// case also returns with nothing changed.
						pageSize = Integer.parseInt(intent.getStringExtra("pageSize"));
					} catch (NumberFormatException e) {
						return;
					}
					// The page index moves on to the next page to fetch. For example, pageSize 3
					// with pageIdex 1 becomes 2, and paging is enabled again.
					pageIdex++;
					loading = true;
					initView();
				}
			} else if (intent
					.getAction()
					.equals("com.lorratia.hire.up.load.success.refresh")) {
				// After an upload the list restarts at page 1, and because first is true the reply
				// builds a fresh adapter.
				pageIdex = 1;
				first = true;
				initHttp();
			} else if (intent.getAction().equals("com.lorratia.hire.login.refresh")) {
				pageIdex = 1;
				first = true;
				initHttp();
			} else if (intent.getAction().equals("com.lorratia.hire.topic.list.refresh")) {
				// Rebuilds the adapter from the current TopicManager data with no network call,
				// then goes back to the saved position.
				adapter = new CadpterLv(TopicManager.getInstance()
						.getTopicFragmentEntity(), LayoutInflater
						.from(getActivity()), getActivity(), loginSpf.getBoolean(
						LoginSPF.loginFlag.toString(), false), spf.getInt("tmId", 0),
						"topic", getActivity(),
						getFragmentManager());
				topic_listView.setAdapter(adapter);
				topic_listView.setSelection(position);
				adapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("com.lorratia.hire.topic.failure.refresh")) {
				// On failure the load-more gate reopens and pageIdex stays the same, so the next
				// scroll to the end asks for the same page.
				loading = true;
				swipe_container.setRefreshing(false);
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} 
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These five actions must match the receiver's branches; a branch whose action is not
		// added here never runs.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorratia.hire.topic.ok.refresh");
		intentFilter.addAction("com.lorratia.hire.login.refresh");
		intentFilter.addAction("com.lorratia.hire.up.load.success.refresh");
		intentFilter.addAction("com.lorratia.hire.topic.list.refresh");
		intentFilter.addAction("com.lorratia.hire.topic.failure.refresh");
		// Registered once per view and removed in onDestroyView, so each reply arrives once.
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resetting pageIdex and first makes a recreated view start from page 1 with a new
		// adapter.
		pageIdex = 1;
		first = true;
		getActivity().unregisterReceiver(receiver);
		// The adapter is still null if the view is torn down before any page reply arrives.
		if (adapter != null) {
			adapter.destroy();
		}
	}

	@Override
	protected String getPageName() {
		return "TopicFragment";
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh starts over at page 1; the spinner stops in initView or on the failure
		// broadcast.
		pageIdex = 1;
		first = true;
		updateData();
		
	}
	
	/**
	 * Visible rows are children indexed from the first visible position; for example, first 10
	 * with 4 children covers 10 to 13, so position 12 is child 2. Any other position gets
	 * adapter.getView with no recycled view.
	 */
	public View getViewByPosition(int position, ListView listView) {       
        
		final int firstListItemPosition = listView.getFirstVisiblePosition();        
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;        

		if (position < firstListItemPosition || position > lastListItemPosition ) {            
			return listView.getAdapter().getView(position, null, listView);        
		} else {            
			final int childIndex = position - firstListItemPosition;            
			return listView.getChildAt(childIndex);        
		}    
		
	}
	
}
