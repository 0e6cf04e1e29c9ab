/*
 * Shows a job search result list and lets the user narrow it by city, area, salary and distance.
 * onCreate takes the city from saved login data and calls getViews. getViews fetches the filter
 * options and starts the first search from the intent's index: 1 searches by title, 2 by the shake
 * search and 3 by conditions. Each search hands its URL and myHandler to GetRequestValue.
 * myHandler's message 2184 parses the JSON and then posts 0, 1 or 2 to update listAll. The flags
 * updateFlag, loadFlag, flag and loading are reset at the end of every handled message, and they
 * decide whether a page replaces or extends the rows.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.AreaListAdapter;
import com.lorratia.hire.adapter.AttractListAdapter;
import com.lorratia.hire.adapter.DistanceListAdapter;
import com.lorratia.hire.adapter.JobListAdapter;
import com.lorratia.hire.adapter.PositionAdapter;
import com.lorratia.hire.adapter.PositionSubAdapter;
import com.lorratia.hire.adapter.SalaryListAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.entity.ChinaCounty;
import com.lorratia.hire.entity.DistanceEntity;
import com.lorratia.hire.entity.JobCataEntity;
import com.lorratia.hire.entity.JobEntity;
import com.lorratia.hire.entity.TbWords;
import com.lorratia.hire.json.GetJobListJson;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.AppManager;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.lorratia.hire.view.XListView;
import com.lorratia.hire.view.XListView.IXListViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果页
 */
public class SearchResultActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	/**
	 * Pull-to-refresh list whose pull-load footer is switched on or off by initSetPullLoad after
	 * each result.
	 */
	private XListView listview;
	private JobListAdapter adapter;
	/**
	 * Holds only the page parsed from the last code-100 response; the adapter shows listAll, not
	 * this list.
	 */
	private List<JobEntity> list = new ArrayList<JobEntity>();
	/**
	 * Backing list of the adapter: a refresh clears it before the new page is added, while a
	 * load-more appends to it.
	 */
	private List<JobEntity> listAll = new ArrayList<JobEntity>();
	/**
	 * Page sent with title and condition searches; reset to 1 by updateData, raised by load-more
	 * and lowered again when that load delivers nothing.
	 */
	private int pageIndex = 1;
	/**
	 * Set true when myHandler starts on message 2184 and back to false at the end of every
	 * message; each getJobBy method skips its request while it is true.
	 */
	private boolean loading = false;// 是否正在加载
	/**
	 * While true, a result posts message 0; updateData and load-more set it false so the result
	 * posts message 2 instead, and updateData refuses to run until it is true again.
	 */
	private boolean updateFlag = true;// 是否允许刷新数据
	/**
	 * Set false only by updateData, so the next code-100 response clears listAll before adding its
	 * page.
	 */
	private boolean loadFlag = true;// 为false时刷新前清空列表
	/**
	 * Marks a load-more in flight; myHandler also uses it to tell that a failed 2184 belongs to a
	 * load-more whose page step must be undone.
	 */
	private boolean flag = false;// 控制请求
	private Intent intent;
	/**
	 * A result with fewer rows than this fits on one page, so pull-load stays off.
	 */
	private final int MIN_NUM = 15;
	/**
	 * Total row count for the current search, copied from GetJobListJson.total; load-more only
	 * sends a request while the adapter shows fewer rows than this.
	 */
	private int count = 0;
	private GetRequestValue value;
	private CustomProgressDialog mDialog = null;
	private TextView area;
	private TextView job;
	private TextView salary;
	private TextView weal;
	@ViewInject(R.id.city_layout)
	private LinearLayout city_layout;
	private LinearLayout area_layout;
	private LinearLayout job_layout;
	@ViewInject(R.id.salary_layout)
	private LinearLayout salary_layout;
	@ViewInject(R.id.distance_layout)
	private LinearLayout distance_layout;
	private LinearLayout weal_layout;
	/**
	 * Search mode: 1 title, 2 shake, 3 conditions. Any filter choice switches it to 3, so later
	 * refreshes and pages use the condition query.
	 */
	private int index = 0;
	private String title = "";// 根据title搜索
	private int id = 0;
	/**
	 * Member id read from the login preferences for the shake search, 0 when absent.
	 */
	private int tmId = 0;
	@ViewInject(R.id.cityTv)
	private TextView city;
	@ViewInject(R.id.imageView_area)
	private ImageView imageView_area;
	@ViewInject(R.id.imageView_salary)
	private ImageView imageView_salary;
	@ViewInject(R.id.imageView_distance)
	private ImageView imageView_distance;
	ImageView back;

	private ListView listViewPosition;// 父分类
	private ListView subListViewPosition;// 子分类

	private PositionAdapter myAdapter;// 父分类adapter

	private PositionSubAdapter subAdapter;// 子分类adapter

	/**
	 * One FinalHttp client shared by the filter-option, category and view-count posts.
	 */
	FinalHttp fh = new FinalHttp();

	private PopupWindow popupWindowArea = null;
	private PopupWindow popupWindowJob = null;
	private PopupWindow popupWindowSalary = null;
	private PopupWindow popupWindowAttract = null;
	private PopupWindow popupWindowDistance = null;
	AreaListAdapter areaListAdapter = null;
	List<JobCataEntity> jobCataEntities = null;
	SalaryListAdapter salaryListAdapter = null;
	AttractListAdapter attractListAdapter = null;
	/**
	 * Each filter adapter stays null until its option list has loaded; a popup passes whatever is
	 * there to its ListView.
	 */
	DistanceListAdapter distanceListAdapter = null;
	// 筛选条件参数定义
	private Long regionId;// 选中区域的id
	private String level;// 分类级别
	/**
	 * Only taken from the launch intent; while it is null, judgeSearch clears parentPos and level
	 * before a refreshed condition search.
	 */
	private Integer parentId;// 上级id
	private Integer parentPos;// 一级分类id
	private Integer positionCode;// 二级分类id
	private Long attract;// 福利id
	/**
	 * Starts as an empty string rather than null, so an unset salary goes out as "salaryCode="
	 * with no value.
	 */
	private String salaryCode = "";// 薪资Code
	SharedPreferences loginSpf = null;
	SharedPreferences locationSpf = null;
	/**
	 * Loaded from the location preferences only for an index-3 start; otherwise both stay null and
	 * the condition URL carries the text "null".
	 */
	private String longitude = null;
	private String latitude = null;
	/**
	 * Action of the located-city broadcast this activity listens for between onCreate and
	 * onDestroy.
	 */
	private static final String ACTION = "com.lorratia.hire.location.city";// 定位城市的广播

	List<ChinaCounty> areaList;
	List<DistanceEntity> distanceList;
	List<TbWords> attractList;
	List<TbWords> salaryList;
	/**
	 * Takes the city from a located-city broadcast, using 杭州 when the extra is missing, and
	 * reloads the area options for it; the job list is not refreshed here.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String cityText = intent.getStringExtra("city");
			if (cityText == null)
				cityText = "杭州";
			city.setText(cityText);
			LorratiaApplication.getInstance().cityName = cityText;
			loadAreaList();
		}
	};

	/**
	 * Order matters: ViewUtils.inject must run before the saved address is written into the
	 * injected city view, and cityName must be set before getViews, whose first area and job
	 * requests read it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		ViewUtils.inject(this);
		AppManager.getAppManager().addActivity(this);
		value = new GetRequestValue();
		loginSpf = this.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		locationSpf = this.getSharedPreferences("location",
				Context.MODE_PRIVATE);
		// 设置城市
		String userAddress = StringUtils.filterNullEmtpy(loginSpf.getString(
				LoginSPF.tmAddress.toString(), null));
		// Only a non-empty saved address overrides the city; otherwise the view and cityName keep
		// their earlier values.
		if (StringUtils.isNotNull(userAddress)) {
			city.setText(userAddress);
			LorratiaApplication.getInstance().cityName = userAddress;
		}
		getViews();
		// 注册定位城市广播监听器
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		// 接收广播优先级最高
		filter.setPriority(Integer.MAX_VALUE);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(myReceiver, filter);
	}

	/**
	 * Reads the launch intent, wires the filter bar and list, starts loading the area, salary and
	 * distance options, then issues the first search for the "index" extra; any index other than
	 * 1, 2 or 3 loads no jobs.
	 */
	public void getViews() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		mDialog = new CustomProgressDialog(this);
		distanceList = new ArrayList<DistanceEntity>();
		intent = getIntent();
		index = intent.getIntExtra("index", 0);
		jobTitle = (TextView) findViewById(R.id.jobTitle);
		String jobTitleStr = "";
		// Without a jobTitle extra the heading falls back to 职位列表.
		if (intent.hasExtra("jobTitle")) {
			jobTitleStr = intent.getStringExtra("jobTitle");
		} else {
			jobTitleStr = "职位列表";
		}
		jobTitle.setText(jobTitleStr);
		title = intent.getStringExtra("title");

		area_layout = (LinearLayout) findViewById(R.id.area_layout);
		area_layout.setOnClickListener(this);
		area = (TextView) findViewById(R.id.area);
		job_layout = (LinearLayout) findViewById(R.id.salary_layout);
		job_layout.setOnClickListener(this);
		job = (TextView) findViewById(R.id.job);
		salary = (TextView) findViewById(R.id.salary);
		city_layout.setOnClickListener(this);
		distance_layout.setOnClickListener(this);
		weal_layout = (LinearLayout) findViewById(R.id.weal_layout);
		weal_layout.setOnClickListener(this);
		weal = (TextView) findViewById(R.id.weal);
		listview = (XListView) findViewById(R.id.listview);
		// The adapter is bound to listAll, so each later clear or addAll on listAll shows up after
		// notifyDataSetChanged.
		adapter = new JobListAdapter(this, this, listAll);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		loadAreaList();
		loadSalaryList();
		loadDistance();
		// Mode 2 reads tmId from the login preferences, defaulting to 0.
		if (index == 1) {
			getJobByTitle(title);
		} else if (index == 2) {
			tmId = loginSpf.getInt(LoginSPF.tmId.toString(), 0);
			getJobByShake(tmId);
		} else if (index == 3) {
			// 选择分类
			positionCode = intent.getIntExtra("id", 0);
			// The id extra defaults to 0, and 0 means no category: it becomes null and is sent as
			// the text "null".
			if (positionCode == 0) {
				positionCode = null;
			}
			if (intent.hasExtra("level")) {
				level = intent.getStringExtra("level");
			}
			if (intent.hasExtra("parentPos")) {
				// parentPos is read only when the extra is present, and 0 likewise becomes null.
				parentPos = intent.getIntExtra("parentPos", 0);
				if (parentPos == 0) {
					parentPos = null;
				}
			}
			if (intent.hasExtra("parentId")) {
				parentId = intent.getIntExtra("parentId", 0);
			}
			// Missing coordinates are stored as empty strings here, not null.
			longitude = locationSpf.getString("longitude", "");
			latitude = locationSpf.getString("latitude", "");
			getJobByCondition(regionId, level, parentPos, positionCode, attract,
					salaryCode, longitude, latitude, pageIndex);
		}
	}

	/**
	 * Each filter cell toggles its popup. A popup that is showing is dismissed and set to null so
	 * the next tap builds it afresh, and its arrow turns back; otherwise the arrow turns and the
	 * popup opens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.city_layout: {
			// 选择城市
			Intent city = new Intent(this, ChangeCityActivity.class);
			// Request code 101; onActivityResult checks only the resultCode 101 to take the new
			// city.
			startActivityForResult(city, 101);
		}
			break;
		case R.id.area_layout: {
			if (popupWindowArea != null && popupWindowArea.isShowing()) {
				popupWindowArea.dismiss();
				popupWindowArea = null;
				stopAnim(imageView_area);
			} else {
				startAnim(imageView_area);
				showPopArea(area_layout);
			}
		}
			break;
		case R.id.salary_layout: {
			// 薪资选择
			if (popupWindowSalary != null && popupWindowSalary.isShowing()) {
				popupWindowSalary.dismiss();
				popupWindowSalary = null;
				stopAnim(imageView_salary);
			} else {
				startAnim(imageView_salary);
				showPopSalary(salary_layout);
			}
		}
			break;
		case R.id.distance_layout: {
			// 距离选择
			if (popupWindowDistance != null && popupWindowDistance.isShowing()) {
				popupWindowDistance.dismiss();
				popupWindowDistance = null;
				stopAnim(imageView_distance);
			} else {
				startAnim(imageView_distance);
				showPopDistance(distance_layout);
			}
		}
		break;
		default:
			break;
		}
	}

	/**
	 * Called before each refreshed condition search. Without a parentId from the intent, parentPos
	 * and level are cleared, leaving positionCode as the only category filter.
	 */
	private void judgeSearch() {
		if (parentId == null) {
			parentPos = null;
			level = null;
		}
	}

	/**
	 * setFillAfter keeps the arrow in its end state; stopAnim plays the second animation to bring
	 * it back.
	 */
	private void startAnim(View v) {
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.search_more_icon_anim);
		operatingAnim.setFillAfter(true);
		v.startAnimation(operatingAnim);
	}

	private void stopAnim(View v) {
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.search_more_icon_anim_second);
		operatingAnim.setFillAfter(true);
		v.startAnimation(operatingAnim);
	}

	/**
	 * The "不限" option means no filter, so the cell shows its placeholder label instead of that
	 * text; the other three setters follow the same rule.
	 */
	private void setAreaName(String areaName) {
		areaName = "不限".equals(areaName) ? "区域" : areaName;
		area.setText(areaName);
	}

	private void setJobName(String jobName) {
		jobName = "不限".equals(jobName) ? "岗位" : jobName;
		job.setText(jobName);
	}

	private void setSalaryName(String salaryName) {
		salaryName = "不限".equals(salaryName) ? "薪资" : salaryName;
		salary.setText(salaryName);
	}

	/**
	 * Used by both the welfare and distance popups, with 距离 as the placeholder.
	 */
	private void setWealName(String wealName) {
		wealName = "不限".equals(wealName) ? "距离" : wealName;
		weal.setText(wealName);
	}

	/**
	 * 显示区域筛选弹窗
	 */
	@SuppressWarnings("deprecation")
	private void showPopArea(View v) {
		// Built on first use. After an item click it is only dismissed and reused; onClick and
		// onTouchEvent null it so that it gets rebuilt.
		if (popupWindowArea == null) {
			View view = getLayoutInflater().inflate(R.layout.popwindow_salary,
					null);
			// Not focusable and ignoring outside touches, so a tap elsewhere does not close it; it
			// closes through onClick or onTouchEvent.
			popupWindowArea = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, true);
			popupWindowArea.setFocusable(false);// 不会获取焦点
			popupWindowArea.setOutsideTouchable(false);
			popupWindowArea.showAsDropDown(v);
			ListView salaryLv = (ListView) view.findViewById(R.id.salaryLv);
			salaryLv.setAdapter(areaListAdapter);
			salaryLv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					popupWindowArea.dismiss();
					index = 3;
					// The adapter's item id becomes regionId, and with index set to 3, updateData
					// reruns the condition search from page 1.
					regionId = Long.parseLong(String.valueOf(areaListAdapter
							.getItemId(position)));
					setAreaName(areaListAdapter.getAreaName(position));
					updateData();
				}
			});
		}
		popupWindowArea.showAsDropDown(v);
	}

	/**
	 * 显示岗位筛选弹窗
	 */
	@SuppressWarnings("deprecation")
	private void showPopJob(View v) {
		// Two-column category picker: choosing a parent loads its children into
		// subListViewPosition, and choosing a child sets positionCode and reruns the condition
		// search.
		if (popupWindowJob == null) {
			View view = getLayoutInflater().inflate(R.layout.popwindow_job,
					null);
			listViewPosition = (ListView) view.findViewById(R.id.listView);
			subListViewPosition = (ListView) view
					.findViewById(R.id.subListView);
			popupWindowJob = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, true);
			popupWindowJob.setFocusable(false);// 不会获取焦点
			popupWindowJob.setOutsideTouchable(false);
			myAdapter = new PositionAdapter(getApplicationContext(),jobCataEntities);
			listViewPosition.setAdapter(myAdapter);
			listViewPosition.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					myAdapter.setSelectedPosition(position);
					myAdapter.notifyDataSetInvalidated();
					loadJobItems(jobCataEntities.get(position).getId());
				}
			});
			subListViewPosition
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View itemView, int position, long id) {
							popupWindowJob.dismiss();
							index = 3;
							positionCode = Integer.parseInt(String.valueOf(subAdapter.getItemId(position)));
							setJobName(subAdapter.getPositionName(position));
							updateData();
						}
					});
			// Clicks the first parent in code so its children load when the popup first opens;
			// with no categories loaded, the right list stays empty.
			if (jobCataEntities != null && jobCataEntities.size() > 0) {
				listViewPosition.performItemClick(view, 0, 0);
			}
		}
		popupWindowJob.showAsDropDown(v);
	}

	/**
	 * 显示薪资筛选弹窗
	 */
	@SuppressWarnings("deprecation")
	private void showPopSalary(View v) {
		if (popupWindowSalary == null) {
			View view = getLayoutInflater().inflate(R.layout.popwindow_salary,
					null);
			popupWindowSalary = new PopupWindow(view,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			popupWindowSalary.setFocusable(false);// 不会获取焦点
			popupWindowSalary.setOutsideTouchable(false);
			ListView salaryLv = (ListView) view.findViewById(R.id.salaryLv);
			salaryLv.setAdapter(salaryListAdapter);
			salaryLv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					popupWindowSalary.dismiss();
					index = 3;
					// The salary filter is the item's TbWords code, not its adapter id.
					TbWords tbWords = (TbWords) salaryListAdapter.getItem(position);
					setSalaryName(salaryListAdapter.getSalaryName(position));
					salaryCode = tbWords.getTwCode();
					updateData();
				}
			});
		}
		popupWindowSalary.showAsDropDown(v);
	}

	/**
	 * 显示福利筛选弹窗
	 */
	@SuppressWarnings("deprecation")
	private void showPopAttract(View v) {
		if (popupWindowAttract == null) {
			View view = getLayoutInflater().inflate(R.layout.popwindow_salary,
					null);
			popupWindowAttract = new PopupWindow(view,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			// 点击弹窗外部区域时弹窗自动关闭
			popupWindowAttract.setFocusable(true);
			popupWindowAttract.setOutsideTouchable(true);
			popupWindowAttract.setBackgroundDrawable(new BitmapDrawable());
			ListView salaryLv = (ListView) view.findViewById(R.id.salaryLv);
			salaryLv.setAdapter(attractListAdapter);
			salaryLv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					popupWindowAttract.dismiss();
					index = 3;
					// The welfare filter takes the chosen item's adapter id.
					attract = Long.parseLong(String.valueOf(attractListAdapter
							.getItemId(position)));
					setWealName(attractListAdapter.getWealName(position));
					updateData();
				}
			});
		}
		popupWindowAttract.showAsDropDown(v);
	}

	/**
	 * 显示距离筛选弹窗
	 */
	@SuppressWarnings("deprecation")
	private void showPopDistance(View v) {
		if (popupWindowDistance == null) {
			View view = getLayoutInflater().inflate(R.layout.popwindow_salary,
					null);
			popupWindowDistance = new PopupWindow(view,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			popupWindowDistance.setFocusable(false);// 不会获取焦点
			popupWindowDistance.setOutsideTouchable(false);
			ListView salaryLv = (ListView) view.findViewById(R.id.salaryLv);
			salaryLv.setAdapter(distanceListAdapter);
			salaryLv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					popupWindowDistance.dismiss();
					index = 3;
					// The distance choice is stored in attract, so it goes to the server as the
					// attract parameter and replaces any welfare choice.
					attract = Long.parseLong(String
							.valueOf(distanceListAdapter.getItemId(position)));
					setWealName(((DistanceEntity) distanceListAdapter.getItem(position)).getName());
					updateData();
				}
			});
		}
		popupWindowDistance.showAsDropDown(v);
	}

	/**
	 * 加载岗位数据
	 */
	public void loadJobList(Integer parentId) {
		// Posts for level-2 job categories, under parentId when one is given, and keeps the parsed
		// list in jobCataEntities for the job popup; a failed post leaves the previous list in
		// place.
		final AjaxParams params = new AjaxParams();
		// Each post here carries a random five-character key and the code that StringUtils.getCode
		// derives from it.
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		if (parentId != null) {
			params.put("parent", parentId + "");
		}
		params.put("level", "2");
		params.put("recommannd", "0");
		fh.post(ServerUrl.getJobCata, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				jobCataEntities = JobCataEntity.getCataEntities(t);
			}
		});
	}

	/**
	 * 加载岗位数据
	 */
	public void loadJobItems(int parentId) {
		// Loads the child categories of one parent. The first response creates subAdapter on the
		// right list, and later responses replace its items.
		final AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		params.put("parent", parentId + "");
		params.put("recommannd", "0");
		fh.post(ServerUrl.getJobCata, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				List<JobCataEntity> list = JobCataEntity.getCataEntities(t);
				if (subAdapter == null) {
					subAdapter = new PositionSubAdapter(
							SearchResultActivity.this, list);
					subListViewPosition.setAdapter(subAdapter);
				} else {
					subAdapter.clear();
					subAdapter.add(list);
				}
				subAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 加载板块数据
	 */
	public void loadAreaList() {
		// Posts the current cityName and replaces the area options with the reply; it runs again
		// whenever the city changes, so cityName must be set first.
		final AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		params.put("cityName",LorratiaApplication.getInstance().cityName);
		fh.post(ServerUrl.getRegionByCityName, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						areaList = ChinaCounty.getList(t);
						if(areaListAdapter == null){
							areaListAdapter = new AreaListAdapter(SearchResultActivity.this, areaList);
						} else {
							areaListAdapter.clear();
							areaListAdapter.add(areaList);
						}
						areaListAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 加载薪资数据
	 */
	public void loadSalaryList() {
		// The salary adapter is created from the first response; a later call replaces salaryList
		// but keeps the adapter already built.
		final AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		fh.post(ServerUrl.getSalarys, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				salaryList = TbWords.getList(t);
				if(salaryListAdapter == null){
					salaryListAdapter = new SalaryListAdapter(SearchResultActivity.this, salaryList);
				}
			}
		});
	}

	/**
	 * 加载福利数据
	 */
	public void loadAttractList() {
		// Same pattern as loadSalaryList, for the welfare options.
		final AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		fh.post(ServerUrl.getAttacts, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				attractList = TbWords.getList(t);
				if(attractListAdapter == null){
					attractListAdapter = new AttractListAdapter(SearchResultActivity.this, attractList);
				}
			}
		});
	}

	/**
	 * 加载距离数据
	 */
	public void loadDistance() {
		// On success, replaces distanceList, logs each entry and builds the adapter once; a
		// failure is only logged.
		final AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		fh.post(ServerUrl.getDistance, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				distanceList = DistanceEntity.getDistanceList(t);
				for(int i=0;i<distanceList.size();i++){
					Log.e("SearchDebug", ""+distanceList.get(i));
				}
				if(distanceListAdapter == null){
					distanceListAdapter = new DistanceListAdapter(SearchResultActivity.this, distanceList);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d("SearchDebug", "onFailure==>"+strMsg);
			}
			
		});
	}

	/**
	 * Every getJobBy method follows one pattern: it does nothing when offline or while a response
	 * is being handled. Otherwise it shows a dialog that outside taps cannot cancel and hands the
	 * URL and myHandler to GetRequestValue.getResult; the end of myHandler's next message
	 * dismisses that dialog.
	 */
	public void getJobByTitle(String title) {
		if (LorratiaApplication.isNetworkConnected(this) && !loading) {
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕dialog不会消失
			value.getResult(
					getJobByTitleUrl(title,
							LorratiaApplication.getInstance().cityName,
							pageIndex), myHandler);
		}
	}

	/**
	 * Searches by member id and city only; the id passed in is tmId from the login preferences.
	 */
	public void getJobByShake(int id) {
		if (LorratiaApplication.isNetworkConnected(this) && !loading) {
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕dialog不会消失
			value.getResult(
					getJobByShakeUrl(id,
							LorratiaApplication.getInstance().cityName),
					myHandler);
		}
	}

	public void getJobByCata(int id) {
		if (LorratiaApplication.isNetworkConnected(this) && !loading) {
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕dialog不会消失
			value.getResult(getJobByCataUrl(id, pageIndex), myHandler);
		}
	}

	public void getJobByArea(long regionId) {
		if (LorratiaApplication.isNetworkConnected(this) && !loading) {
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕dialog不会消失
			value.getResult(getJobByAttractUrl(id, pageIndex), myHandler);
		}
	}

	public void getJobBySalary(String code) {
		if (LorratiaApplication.isNetworkConnected(this) && !loading) {
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕dialog不会消失
			value.getResult(getJobBySalaryUrl(code, pageIndex), myHandler);
		}
	}

	public void getJobByAttract(int id) {
		if (LorratiaApplication.isNetworkConnected(this) && !loading) {
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕dialog不会消失
			value.getResult(getJobByAttractUrl(id, pageIndex), myHandler);
		}
	}

	/**
	 * The search behind all the filters; every filter field goes straight into
	 * getJobByConditionUrl, nulls included.
	 */
	public void getJobByCondition(Long regionId, String level,
			Integer parentPos, Integer positionCode, Long attract,
			String salaryCode, String longitude, String latitude, int page) {
		if (LorratiaApplication.isNetworkConnected(this) && !loading) {
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕dialog不会消失
			value.getResult(getJobByConditionUrl(regionId, level, parentPos,
					positionCode, attract, salaryCode, longitude, latitude,
					page), myHandler);
		}
	}

	public void getRecommendJob() {
		if (LorratiaApplication.isNetworkConnected(this) && !loading) {
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕dialog不会消失
			value.getResult(getRecommendJobUrl(LorratiaApplication
					.getInstance().cityName), myHandler);
		}
	}

	/**
	 * 设置适配器
	 * 
	 * @param list
	 */
	private void setLvData(List<JobEntity> list) {
		// The page is already in the list field; updateFlag only picks the message. A first load
		// (updateFlag true) posts 0, while a refresh or load-more posts 2.
		if (updateFlag) {
			myHandler.sendEmptyMessage(0);
		} else {
			myHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 控制上拉加载
	 */
	private void initSetPullLoad() {
		// count is refreshed from GetJobListJson.total. With a total of 40, a first page of 15
		// rows turns pull-load on; at 40 rows shown, or with only 8 returned, it stays off.
		count = GetJobListJson.total;
		// The shake search (index 2) has no page parameter, so it never loads more.
		if (index == 2 || adapter.getCount() < MIN_NUM || adapter.getCount() == count) {// 不满足上拉加载更多
			listview.setPullLoadEnable(false);
			return;
		}
		listview.setPullLoadEnable(true);
	}

	/**
	 * 刷新和加载更多操作
	 */
	private void refreshAndLoad() {
		// Called after messages 0, 1, 6 and 800, so the listener is installed again each time;
		// pull-to-refresh runs updateData.
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				updateData();
			}

			@Override
			public void onLoadMore() {
				if (LorratiaApplication.isNetworkConnected(SearchResultActivity.this)) {
					// flag blocks a second load-more until message 2 or a failed result clears
					// it. If adapter.getCount() is already at count, no request is sent.
					if (!flag) {
						if (adapter.getCount() < count) {
							flag = true;
							updateFlag = false;
							// The page advances before the request is sent. A failed request that
							// never reaches message 2 steps pageIndex back in myHandler.
							pageIndex += 1;
							if (index == 1) {
								getJobByTitle(title);
							} else if (index == 2) {
								tmId = loginSpf.getInt("tmId", 0);
								getJobByShake(tmId);
							} else if (index == 3) {
								getJobByCondition(regionId, level, parentPos,
										positionCode, attract, salaryCode,
										longitude, latitude, pageIndex);
							}
							// Hides the loading footer right after sending; the rows arrive later
							// through message 2.
							listview.stopLoadMore();
						}
					}
				} else {
					// Offline: message 800 empties the list and shows the no-network toast.
					myHandler.sendEmptyMessage(800);
				}
			}
		});
	}

	/**
	 * 刷新数据
	 */
	private void updateData() {
		// Restarts from page 1 with loadFlag false so the next code-100 reply replaces listAll. It
		// does nothing while updateFlag is false, that is, from a refresh or load-more request
		// until the end of the next handled message.
		if (updateFlag) {
			if (!LorratiaApplication.isNetworkConnected(this)) {
				// Offline, the list is cleared through message 800 and no request is sent.
				myHandler.sendEmptyMessage(800);
				return;
			}
			updateFlag = false;
			loadFlag = false;
			pageIndex = 1;
			if (index == 1) {
				getJobByTitle(title);
			} else if (index == 2) {
				tmId = loginSpf.getInt("tmId", 0);
				getJobByShake(tmId);
			} else if (index == 3) {
				// judgeSearch runs only on this refresh path, not on the first index-3 load in
				// getViews.
				judgeSearch();
				getJobByCondition(regionId, level, parentPos, positionCode,
						attract, salaryCode, longitude, latitude, pageIndex);
			}
		}
	}

	/**
	 * 获取数据
	 */
	private Handler myHandler = new Handler() {
		// Runs on the main thread. 2184 carries a raw response; 0 and 2 add the parsed page; 1
		// means no data and 800 no network. For every message, the tail resets updateFlag,
		// loadFlag and loading and closes the dialog.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String josn = "";
			boolean delivered = false;
			JSONObject obj;
			switch (msg.what) {
			// First-load result: adds the page and installs the refresh and load-more listener.
			// loadFlag is already true here because the 2184 tail reset it, so any needed clear
			// happened in case 100.
			case 0:
				if (!loadFlag) {
					listAll.clear();
				}
				listAll.addAll(list);
				adapter.notifyDataSetChanged();
				initSetPullLoad();
				refreshAndLoad();
				listview.stopLoadMore();
				listview.stopRefresh();
				break;
			case 1:// 没有数据
				adapter.notifyDataSetChanged();
				refreshAndLoad();
				CustomToast.showToast(SearchResultActivity.this,
						getString(R.string.no_data),
						Toast.LENGTH_SHORT);
				listview.stopLoadMore();
				listview.stopRefresh();
				break;
			case 6:
				refreshAndLoad();
				listview.stopLoadMore();
				listview.stopRefresh();
				break;
			case 800:
				listAll.clear();
				adapter.notifyDataSetChanged();
				CustomToast.showToast(SearchResultActivity.this,
						getString(R.string.noNetwork),
						Toast.LENGTH_SHORT);
				refreshAndLoad();
				listview.stopLoadMore();
				listview.stopRefresh();
				break;
			// Refresh and load-more result; clearing flag here lets the next load-more through.
			case 2:// 加载成功更新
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
			case 2184:// 加载数据
				// Blocks new getJobBy requests until the tail below runs.
				loading = true;
				// A missing or empty body shows a server-error toast and leaves the rows as they
				// are; a pending load-more has its page step undone below.
				if (msg.obj == null || "".equals(msg.obj)) {
					CustomToast.showToast(SearchResultActivity.this, "服务器异常",
							Toast.LENGTH_SHORT);
					break;
				}
				josn = msg.obj.toString();
				try {
					obj = new JSONObject(josn);
					int code = obj.getInt("code");
					switch (code) {
					case 100: {
						// Only a refresh arrives here with loadFlag false; a load-more keeps the
						// rows, and message 2 appends the new page.
						if (!loadFlag) {
							listAll.clear();
						}
						list = GetJobListJson.getJobList(josn);
						// An empty or null page goes to message 1, which keeps the rows already
						// shown and shows the no-data toast. A non-empty page goes through
						// setLvData to message 0 or 2.
						if (list == null || list.size() <= 0) {
							myHandler.sendEmptyMessage(1);
						} else {
							// An optional msgTip from the server is shown as a long toast
							// alongside the results.
							if (obj.has("msgTip")) {
								String msgTip = obj.getString("msgTip");
								CustomToast.showToast(
										SearchResultActivity.this, msgTip,
										Toast.LENGTH_LONG);
							}
							setLvData(list);
							// Records that a page was handed on, so the rollback below leaves
							// pageIndex alone.
							delivered = true;
						}
						break;
					}
					// 103 keeps the current rows and only shows a toast.
					case 103: {// 数据操作失败
						CustomToast.showToast(SearchResultActivity.this,
								"数据操作失败，请重新请求",
								Toast.LENGTH_SHORT);
						break;
					}
					// 101 and 500 both empty the list and show the same no-match toast.
					case 101: {
						listAll.clear();
						adapter.notifyDataSetChanged();
						CustomToast.showToast(SearchResultActivity.this,
								"没有符合条件的数据",
								Toast.LENGTH_SHORT);
						break;
					}
					case 500: {
						listAll.clear();
						adapter.notifyDataSetChanged();
						CustomToast.showToast(SearchResultActivity.this,
								"没有符合条件的数据",
								Toast.LENGTH_SHORT);
						break;
					}
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			// Example: load-more raises pageIndex from 2 to 3; if the reply is 103 or has no rows,
			// delivered stays false, so pageIndex returns to 2 and flag clears, letting the same
			// page be asked for again.
			if (msg.what == 2184 && flag && !delivered) {
				flag = false;
				pageIndex -= 1;
			}
			// Runs for every message, including 0, 1 and 2, which is why those messages see
			// loadFlag as true.
			updateFlag = true;
			loadFlag = true;
			loading = false;
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	};
	TextView jobTitle;
	/**
	 * Path of the file that print() appends to, on external storage.
	 */
	String filenameTemp;
	{
		// print() 写入的日志文件地址
		filenameTemp = Environment.getExternalStorageDirectory()
				+ "/gongmao.txt";
	}

	/**
	 * Title and city are UTF-8 URL-encoded, so "sales lead" goes out as "sales+lead"; page and the
	 * application's memberId are added as they are.
	 */
	public String getJobByTitleUrl(String title, String cityName, int page) {
		try {
			title = URLEncoder.encode(title, "UTF-8");
			cityName = URLEncoder.encode(cityName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ServerUrl.getJobByTitle + "?memberId="
				+ LorratiaApplication.getInstance().memberId + "&title="
				+ title + "&cityName=" + cityName + "&page=" + page;
	}

	/**
	 * Returns the URL, which is also printed to standard output.
	 */
	public String getJobByShakeUrl(int memberId, String cityName) {
		try {
			cityName = URLEncoder.encode(cityName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String getJobByShake = ServerUrl.getJobByShake + "?memberId="
				+ memberId + "&cityName=" + cityName;
		System.out.println("getJobByShake---》" + getJobByShake);
		return getJobByShake;
	}

	public String getRecommendJobUrl(String cityName) {
		try {
			cityName = URLEncoder.encode(cityName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ServerUrl.getRecommendJob + "?cityName="
				+ cityName;
	}

	/**
	 * This builder and the salary and attract ones concatenate their values without encoding.
	 */
	public String getJobByCataUrl(int cataId, int page) {
		return ServerUrl.getJobByCata + "?cataId=" + cataId
				+ "&page=" + page;
	}

	public String getJobBySalaryUrl(String salary, int page) {
		return ServerUrl.getJobBySalary + "?salary=" + salary
				+ "&page=" + page;
	}

	/**
	 * If encoding fails, cityName stays empty and the URL carries "cityName=" with no value.
	 */
	public String getJobByConditionUrl(Long regionId, String level,
			Integer parentPos, Integer positionCode, Long attract,
			String salaryCode, String longitude, String latitude, int page) {
		String cityName = "";
		try {
			cityName = URLEncoder.encode(
					LorratiaApplication.getInstance().cityName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Null fields are concatenated as the literal text "null", for example
		// "&regionId=null&attract=null". Only cityName is URL-encoded here; the other values go in
		// as they are.
		return ServerUrl.getJobByCondition + "?cityName="
				+ cityName + "&regionId=" + regionId + "&level=" + level
				+ "&parentPos=" + parentPos + "&position=" + positionCode
				+ "&attract=" + attract + "&salaryCode=" + salaryCode
				+ "&page=" + page + "&longitude=" + longitude + "&latitude="
				+ latitude;
	}

	public String getJobByAttractUrl(int attract, int page) {
		return ServerUrl.getJobByAttract + "?attract=" + attract
				+ "&page=" + page;
	}

	// 追加一行带时间的日志到文件
	public void print(String str) {
		// Each entry is formatted as yyyy-MM-dd hh:mm:ss, with a 12-hour hour field, followed by
		// "[]" and the text; the extra newLine leaves a blank line after each entry. Errors are
		// printed and swallowed.
		FileWriter fw = null;
		BufferedWriter bw = null;
		try {
			SimpleDateFormat tempDate = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss");
			String datetime = tempDate.format(new Date()).toString();
			fw = new FileWriter(filenameTemp, true);
			bw = new BufferedWriter(fw);
			String myreadline = datetime + "[]" + str;
			bw.write(myreadline + "\n");
			bw.newLine();
			bw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (bw != null) {
					bw.close();
				}
				if (fw != null) {
					fw.close();
				}
			} catch (IOException e1) {
			}
		}
	}

	/**
	 * Touches that reach the activity close any open area, salary or distance popup, null it so it
	 * gets rebuilt, and turn its arrow back; the event then goes on to the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (popupWindowArea != null && popupWindowArea.isShowing()) {
			popupWindowArea.dismiss();
			popupWindowArea = null;
			stopAnim(imageView_area);
		}
		if (popupWindowSalary != null && popupWindowSalary.isShowing()) {
			popupWindowSalary.dismiss();
			popupWindowSalary = null;
			stopAnim(imageView_salary);
		}
		if (popupWindowDistance != null && popupWindowDistance.isShowing()) {
			popupWindowDistance.dismiss();
			popupWindowDistance = null;
			stopAnim(imageView_distance);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// List positions are offset by one: the row at position 1 is listAll.get(0).
		final JobEntity jobEntity = listAll.get(position - 1);
		// The post runs in the background; the local view count rises only once it succeeds, which
		// may be after the details screen has opened with this entity.
		updateViewCount(jobEntity);
		Intent details = new Intent(this, SearchResultDetailsActivity.class);
		details.putExtra("jobEntity", jobEntity);
		startActivity(details);
	}

	private void updateViewCount(final JobEntity jobEntity) {
		final AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		params.put("jobId", jobEntity.getJid() + "");
		fh.post(ServerUrl.modifyViewCount, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				jobEntity.setViewCount(jobEntity.getViewCount() + 1);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 101 changes the city. Prefixing "" turns a missing extra into the text
		// "null".
		if (resultCode == 101) {// 切换城市
			String cityName = "" + data.getStringExtra("city");
			city.setText(cityName);
			LorratiaApplication.getInstance().cityName = cityName;
			// The region belongs to the old city, so it is dropped and its label reset before the
			// list reloads from page 1.
			loadAreaList();
			regionId = null;
			setAreaName("不限");
			updateData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both analytics agents are paired: resumed here and paused in onPause.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Undoes the registerReceiver call from onCreate.
		super.onDestroy();
		// 注销广播
		unregisterReceiver(myReceiver);
	}
}
