/*
 * Shows a paged job list that is filtered by city, region, salary, distance and job type, and lets
 * the user open a job's details. onCreateView restores the city and job title, then initViews
 * wires the listeners, starts the region, salary and distance lookups, and runs the first job
 * query. Every filter change (popups, category grid, quick-pick labels, city broadcasts and the
 * city picker result) writes the shared filter fields and calls updateData, which restarts at page
 * 1. getJobByCondition sends the request through GetRequestValue to myHandler. myHandler parses
 * the JSON, posts message 0 (replace) or 2 (append) back to itself, and finally resets the request
 * flags.
 */
package com.lorratia.hire.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.lorratia.hire.adapter.HotPositionListAdapter;
import com.lorratia.hire.adapter.JobListAdapter;
import com.lorratia.hire.adapter.SalaryListAdapter;
import com.lorratia.hire.adapter.ShowJobInfoAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.entity.ChinaCounty;
import com.lorratia.hire.entity.DistanceEntity;
import com.lorratia.hire.entity.HotPosition;
import com.lorratia.hire.entity.JobCataEntity;
import com.lorratia.hire.entity.JobEntity;
import com.lorratia.hire.entity.TbWords;
import com.lorratia.hire.json.GetJobListJson;
import com.lorratia.hire.override.OverrideFragment;
import com.lorratia.hire.ui.ChangeCityActivity;
import com.lorratia.hire.ui.SearchResultDetailsActivity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.lorratia.hire.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the filter bar and category controls, and as the item listener
 * for job rows.
 */
public class FindJobFragment extends OverrideFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	/**
	 * Filled by ViewUtils.inject in onCreateView, so none of these views can be used before that
	 * call.
	 */
	@ViewInject(R.id.cityTv) private TextView city;
	@ViewInject(R.id.area) private TextView area;
	@ViewInject(R.id.salary) private TextView salary;
	@ViewInject(R.id.distance) private TextView distance;
	@ViewInject(R.id.jobTitle) private TextView jobTitle;
	@ViewInject(R.id.city_layout) private LinearLayout city_layout;
	@ViewInject(R.id.area_layout) private LinearLayout area_layout;
	@ViewInject(R.id.salary_layout) private LinearLayout salary_layout;
	@ViewInject(R.id.distance_layout) private LinearLayout distance_layout;
	
	@ViewInject(R.id.choose_layout) private LinearLayout choose_layout;
	@ViewInject(R.id.linear_choose) private LinearLayout linear_choose;
	@ViewInject(R.id.linear_kind) private LinearLayout linear_kind;
	@ViewInject(R.id.imageView_regain) private ImageView imageView_regain;
	
	@ViewInject(R.id.imageView_choose) private ImageView imageView_choose;
	@ViewInject(R.id.listview) private XListView listview;
	@ViewInject(R.id.lineView) private View lineView;
	
	// 岗位行业信息
	@ViewInject(R.id.linear_kind_info) private LinearLayout linear_kind_info;
	@ViewInject(R.id.textView_machine) private TextView textView_machine;
	@ViewInject(R.id.imageView_machine) private ImageView imageView_machine;
	@ViewInject(R.id.textView_electron) private TextView textView_electron;
	@ViewInject(R.id.imageView_electron) private ImageView imageView_electron;
	@ViewInject(R.id.textView_spin) private TextView textView_spin;
	@ViewInject(R.id.imageView_spin) private ImageView imageView_spin;
	@ViewInject(R.id.textView_bulid) private TextView textView_bulid;
	@ViewInject(R.id.imageView_bulid) private ImageView imageView_bulid;
	@ViewInject(R.id.textView_operator) private TextView textView_operator;
	@ViewInject(R.id.textView_general_worker) private TextView textView_general_worker;
	@ViewInject(R.id.textView_welder) private TextView textView_welder;
	@ViewInject(R.id.textView_wood) private TextView textView_wood;
	@ViewInject(R.id.textView_electrician) private TextView textView_electrician;
	@ViewInject(R.id.textView_tongman) private TextView textView_tongman;
	/**
	 * Grid of sub-jobs for the selected category, fed from chooseList through showJobInfoAdapter.
	 */
	@ViewInject(R.id.findLv) private GridView findLv;
	@ViewInject(R.id.imageView_area) private ImageView imageView_area;
	@ViewInject(R.id.imageView_salary) private ImageView imageView_salary;
	@ViewInject(R.id.imageView_distance) private ImageView imageView_distance;
	
	/**
	 * A popup field is set to null when a second tap closes it, so the next tap builds a new one;
	 * the area popup is rebuilt on every opening regardless.
	 */
	private PopupWindow popupWindowArea = null;
	private PopupWindow popupWindowSalary = null;
	private PopupWindow popupWindowDistance = null;
	/**
	 * These adapters are created in the lookup callbacks and stay null until the matching response
	 * arrives.
	 */
	HotPositionListAdapter positionListAdapter = null;
	AreaListAdapter areaListAdapter = null;
	List<JobCataEntity> jobCataEntities = null;
	SalaryListAdapter salaryListAdapter = null;
	AttractListAdapter attractListAdapter = null;
	DistanceListAdapter distanceListAdapter = null;
	List<TbWords> attractList;
	List<HotPosition> jobList;
	List<TbWords> salaryList;
	List<DistanceEntity> distanceList;
	/**
	 * The "config" preferences hold jobTitle, AreaName, SalaryName and DistanceName; onCreateView
	 * opens them before initViews, and the handlers that write them need them open.
	 */
	private SharedPreferences sp;

	/**
	 * One FinalHttp instance is shared by every POST lookup in this class.
	 */
	FinalHttp fh = new FinalHttp();
	/**
	 * list holds the most recently parsed page, while listAll accumulates every shown row and is
	 * the list bound to the job adapter.
	 */
	private List<JobEntity> list = new ArrayList<JobEntity>();
	private List<JobEntity> listAll = new ArrayList<JobEntity>();
	private JobListAdapter adapter;
	/**
	 * regionId stays null until an area is picked, so the first URL carries "regionId=null"; a
	 * city change sets it to 0.
	 */
	private Long regionId;
	/**
	 * Set only by affirmName; it keeps its previous value when a name matches no case.
	 */
	private Integer positionCode;
	private GetRequestValue value;
	/**
	 * Page numbers start at 1; updateData resets the page to 1 and onLoadMore increments it.
	 */
	private int pageIndex = 1;
	private boolean loading = false;
	/**
	 * When true, no refresh is pending and setLvData routes a page to message 0. updateData and
	 * onLoadMore set it to false, which also blocks further updateData calls until the handler
	 * resets it.
	 */
	private boolean updateFlag = true;
	/**
	 * False means the next successful response replaces listAll instead of appending to it.
	 */
	private boolean loadFlag = true;
	/**
	 * True while a load-more request is in flight; the handler clears it.
	 */
	private boolean flag = false;//第二次请求标志位
    /**
     * Pull-up loading is offered only once the list has at least this many rows.
     */
    private int MIN_NUM = 10;
    /**
     * Total number of matching jobs, copied from GetJobListJson.total after each page is parsed.
     */
    private int count = 0;//获取岗位的总数量
    private CustomProgressDialog mDialog = null;
    /**
     * Empty until a salary item is picked, and reset to empty when the city changes.
     */
    private String salaryCode = "";//薪资
	SharedPreferences locationSpf = null;
	private SharedPreferences loginSpf= null;
	private SharedPreferences positionInformation=null;
	private String longitude = null;
	private String latitude = null;
	/**
	 * Distance choice sent as the URL's flag parameter; it starts at 1 and is reset to 1 when the
	 * city changes.
	 */
	private int distanceFlag = 1;
	/**
	 * list_status tracks whether the arrow icon is in its turned (open) state, and click tracks
	 * whether the category panel is shown. The jobTitle tap toggles the two separately.
	 */
	private boolean list_status = false;
	private boolean click = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find_job, container,false);
		ViewUtils.inject(this, view);
		locationSpf = getActivity().getSharedPreferences("location", Activity.MODE_PRIVATE);
		loginSpf = getActivity().getSharedPreferences("login", Activity.MODE_PRIVATE);
		
		
		positionInformation = getActivity().getSharedPreferences("position", Activity.MODE_PRIVATE);
		
		
		// Falls back to the label "杭州" when the application has no city name yet.
		if(StringUtils.isEmpty(LorratiaApplication.getInstance().cityName)){
			city.setText("杭州");
		}else{
			city.setText(LorratiaApplication.getInstance().cityName);
		}
		// Only the first creation in the process, while once_click is still false, opens the panel
		// with the machine tab selected and the arrow turned; that branch sets once_click, so
		// later creations start collapsed.
		if(LorratiaApplication.getInstance().isOnce_click() == true){
			linear_choose.setVisibility(View.INVISIBLE);
			linear_kind_info.setVisibility(View.INVISIBLE);
			list_status = false;
			click = false;
		}else{
			linear_choose.setVisibility(View.VISIBLE);
			buttonStatus(true, false, false, false);
			showJobInfoAdapter = new ShowJobInfoAdapter(getActivity(), machines);
			findLv.setAdapter(showJobInfoAdapter);
			LorratiaApplication.getInstance().setOnce_click(true);
			startAnim(imageView_choose);
			list_status = true;
			click = true;
		}
		sp = getActivity().getSharedPreferences("config", Activity.MODE_PRIVATE);
		// The last chosen job name, saved by otherPost, is shown again; without one the prompt
		// text is shown.
		String title = sp.getString("jobTitle", "");
		if(StringUtils.isEmpty(title)){
			jobTitle.setText("选择岗位");
		}else{
			jobTitle.setText(title);
		}
		area.setText("区域");
		salary.setText("薪资");
		distance.setText("距离");
		// Runs last because initViews fires the first query, which needs the views and prefs set
		// up above.
		initViews();
		return view;
	}
	private void initViews() {
		jobTitle.setOnClickListener(this);
		city_layout.setOnClickListener(this);
		area_layout.setOnClickListener(this);
		salary_layout.setOnClickListener(this);
		distance_layout.setOnClickListener(this);
		linear_kind_info.setOnClickListener(this);
		
		textView_machine.setOnClickListener(this);
		textView_electron.setOnClickListener(this);
		textView_spin.setOnClickListener(this);
		textView_bulid.setOnClickListener(this);
		imageView_regain.setOnClickListener(this);
		linear_kind.setOnClickListener(this);
		textView_operator.setOnClickListener(this);
		textView_general_worker.setOnClickListener(this);
		textView_welder.setOnClickListener(this);
		textView_wood.setOnClickListener(this); 
		textView_electrician.setOnClickListener(this);
		textView_tongman.setOnClickListener(this);
		
		// The adapter is bound to listAll itself, so the handler only has to change listAll and
		// call notifyDataSetChanged.
		adapter = new JobListAdapter(getActivity(), context, listAll);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		value = new GetRequestValue();
		mDialog = new CustomProgressDialog(context);
		// Grid taps apply the tapped job name. chooseList is compared by reference to the category
		// arrays it was assigned from. In spins (9 entries) positions 7 and 8, and in bulids (6
		// entries) positions 4 and 5, hold blank strings. Taps on them are ignored and leave the
		// panel open.
		findLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if(chooseList == spins){
					if(arg2 != (spins.length -1) && arg2 != (spins.length -2) ){
						stopAnim(imageView_choose);
						list_status = false;
						click = false;
						otherPost(chooseList[arg2]);
					}else{
						list_status = true;
						click = true;
					}
				}else if(chooseList == bulids){
					if(arg2 != (bulids.length -1) && arg2 != (bulids.length -2) ){
						stopAnim(imageView_choose);
						list_status = false;
						click = false;
						otherPost(chooseList[arg2]);
					}else{
						list_status = true;
						click = true;
					}
				}else{
					stopAnim(imageView_choose);
					list_status = false;
					click = false;
					otherPost(chooseList[arg2]);
				}
			}
		});

		// The three lookups run at the same time; a popup opened before its response arrives binds
		// whatever adapter exists then.
		loadAreaList();
		loadSalaryList();
		loadDistanceList();
		// Coordinates come from the "location" prefs and are sent as empty strings when absent.
		longitude =  locationSpf.getString("longitude", "");
		latitude =  locationSpf.getString("latitude", "");
		// First query: updateFlag is still true, so a successful page goes through message 0.
		// Since loadFlag is true, nothing is cleared first, and the empty listAll simply fills.
		getJobByCondition(regionId, positionCode,salaryCode,
				longitude, latitude, pageIndex,distanceFlag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.jobTitle:
			// The arrow animation and the panel visibility are flipped independently, each from
			// its own flag.
			if(list_status == true){
				stopAnim(imageView_choose);
				list_status = false;
			}else{
				startAnim(imageView_choose);
				list_status = true;
			}
			if(click == true){
				linear_choose.setVisibility(View.INVISIBLE);
				linear_kind_info.setVisibility(View.INVISIBLE);
				buttonStatus(false, false, false, false);
				click = false;
			}else{
				linear_choose.setVisibility(View.VISIBLE);
				click = true;
			}

			break;
		case R.id.city_layout:
			 // Opens the city picker with request code 101; onActivityResult handles its reply.
			 Intent city = new Intent(getActivity(), ChangeCityActivity.class);
			 city.putExtra("type", "FindJob");
			 startActivityForResult(city, 101);
			break;
		case R.id.area_layout:
			// A second tap closes an open popup and drops it; otherwise the popup is shown under
			// the filter bar.
			if (popupWindowArea != null && popupWindowArea.isShowing()) {
				popupWindowArea.dismiss();
				popupWindowArea = null;
			} else {
				showPopArea(choose_layout);
			}
			break;
		case R.id.salary_layout:
			if (popupWindowSalary != null && popupWindowSalary.isShowing()) {
				popupWindowSalary.dismiss();
				popupWindowSalary = null;
			} else {
				showPopSalary(choose_layout);
			}
			break;
		case R.id.distance_layout:
			if (popupWindowDistance != null && popupWindowDistance.isShowing()) {
				popupWindowDistance.dismiss();
				popupWindowDistance = null;
			} else {
				showPopDistance(choose_layout);
			}
			break;
		// A category tab highlights itself and loads its names into the grid. It also records the
		// array in chooseList so grid taps resolve against the same array.
		case R.id.textView_machine:
			buttonStatus(true, false, false, false);
			showJobInfoAdapter = new ShowJobInfoAdapter(getActivity(), machines);
			findLv.setAdapter(showJobInfoAdapter);
			linear_kind_info.setVisibility(View.VISIBLE);
			chooseList = machines;
			break;
		case R.id.textView_electron:
			buttonStatus(false, true, false, false);
			showJobInfoAdapter = new ShowJobInfoAdapter(getActivity(), electrons);
			findLv.setAdapter(showJobInfoAdapter);
			linear_kind_info.setVisibility(View.VISIBLE);
			chooseList = electrons;
			break;
		case R.id.textView_spin:
			buttonStatus(false, false, true, false);
			showJobInfoAdapter = new ShowJobInfoAdapter(getActivity(), spins);
			findLv.setAdapter(showJobInfoAdapter);
			linear_kind_info.setVisibility(View.VISIBLE);
			chooseList = spins;
			break;
		case R.id.textView_bulid:
			buttonStatus(false, false, false, true);
			showJobInfoAdapter = new ShowJobInfoAdapter(getActivity(), bulids);
			findLv.setAdapter(showJobInfoAdapter);
			linear_kind_info.setVisibility(View.VISIBLE);
			chooseList =bulids;
			break;
			
		case R.id.textView_operator:
			//操作工
			stopAnim(imageView_choose);
			list_status = false;
			click = false;
			otherPost("操作工");
			break;
		case R.id.textView_general_worker: // 普工
			stopAnim(imageView_choose);
			list_status = false;
			click = false;
			otherPost("普工");
			break;
		case R.id.textView_welder:
			//切割/焊工
			stopAnim(imageView_choose);
			list_status = false;
			click = false;
			otherPost("切割/焊工");
			break;
		case R.id.textView_wood:
			stopAnim(imageView_choose);
			list_status = false;
			click = false;
			otherPost("木工");
			break;
		case R.id.textView_electrician:
			stopAnim(imageView_choose);
			list_status = false;
			click = false;
			otherPost("电工");
			break;
		case R.id.textView_tongman:
			stopAnim(imageView_choose);
			list_status = false;
			click = false;
			otherPost("钳工");
			break;
		case R.id.imageView_regain:
			// Collapses the panel and clears tab highlights without changing any filter.
			stopAnim(imageView_choose);
			linear_choose.setVisibility(View.INVISIBLE);
			linear_kind_info.setVisibility(View.INVISIBLE);
			buttonStatus(false, false, false, false);
			list_status = false;
			click = false;
			break;
		default:
			break;
		}

	}
	private void otherPost(String post) {
		// Saves the title so onCreateView can show it again.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("jobTitle", post);
		editor.commit();
		jobTitle.setText(post);
		positionInformation.edit().putString("click", post).commit();
		// affirmName must run before updateData because the query reads the positionCode field.
		affirmName(post);
		updateData();
		buttonStatus(false, false, false, false);
		linear_choose.setVisibility(View.INVISIBLE);
		linear_kind_info.setVisibility(View.INVISIBLE);
	}
	/*
	 * 获取岗位
	 */
	public void loadJobList(){
		// Fetches the hot-position list. Only the first response creates the adapter; later
		// responses replace jobList but the adapter keeps its first list.
		AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		// Each request carries a fresh random five-character key plus the code that
		// StringUtils.getCode derives from it.
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		fh.post(ServerUrl.getHotStation, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				jobList = HotPosition.getJobList(t);
				if(positionListAdapter == null){
					positionListAdapter = new HotPositionListAdapter(getActivity(), jobList);
				}
			}
		});
	}
	/*
	 * 获取城市区域
	 */
	public void loadAreaList(){
		AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		// Signed-out users send the city saved in location prefs, or "杭州" when none is saved;
		// signed-in users send the application's current city name.
		if(!this.loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)){
			if(StringUtils.isEmpty(locationSpf.getString("city", ""))){
				params.put("cityName", "杭州");
			}else{
				params.put("cityName",locationSpf.getString("city", ""));
			}
		}else{
			params.put("cityName", LorratiaApplication.getInstance().cityName);
		}
		fh.post(ServerUrl.getRegionByCityName, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				// Unlike the salary and distance lookups, each area response builds a new adapter,
				// so a city change brings in that city's regions.
				areaListAdapter = new AreaListAdapter(getActivity(), ChinaCounty.getList(t));
				areaListAdapter.notifyDataSetChanged();
			}
		});
	}
	/*
	 * 获取薪资列表
	 */
	public void loadSalaryList(){
		AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		fh.post(ServerUrl.getSalarys, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				salaryList = TbWords.getList(t);
				// Only the first salary response creates the adapter; a later response replaces
				// salaryList without rebinding it.
				if(salaryListAdapter == null){
					salaryListAdapter = new SalaryListAdapter(getActivity(), salaryList);
				}
			}
		});
	}
	/*
	 * 距离
	 */
	public void loadDistanceList(){
		AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		fh.post(ServerUrl.getDistance, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				distanceList = DistanceEntity.getDistanceList(t);
				if(distanceListAdapter == null){
					distanceListAdapter = new DistanceListAdapter(getActivity(), distanceList);
				}
			}
		});
	}
	// 显示区域列表
	private void showPopArea(View v) {
		// A new area popup is inflated each time, reusing the shared popup layout and its salaryLv
		// list.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.popwindow_salary, null);
		popupWindowArea = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindowArea.setFocusable(true);
		popupWindowArea.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it.
		popupWindowArea.setBackgroundDrawable(new BitmapDrawable());
		ListView areaLv = (ListView) view.findViewById(R.id.salaryLv);
		areaLv.setAdapter(areaListAdapter);
		areaLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				popupWindowArea.dismiss();
				// The tapped region's name is shown and saved, its item id becomes regionId, and
				// the list is re-queried from page 1.
				setAreaName(areaListAdapter.getAreaName(arg2));
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("AreaName", areaListAdapter.getAreaName(arg2));
				editor.commit();
				regionId =Long.parseLong(String.valueOf(areaListAdapter.getItemId(arg2)));
				updateData();
			}
		});
		popupWindowArea.showAsDropDown(v);
	}
	// 显示薪资列表
	private void showPopSalary(View v) {
		// The salary popup is built once and reused. The current adapter is bound on every
		// opening.
		if (popupWindowSalary == null) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.popwindow_salary, null);
			popupWindowSalary = new PopupWindow(view,LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindowSalary.setFocusable(true);
			popupWindowSalary.setOutsideTouchable(true);
			popupWindowSalary.setBackgroundDrawable(new BitmapDrawable());
			ListView salaryLv = (ListView) view.findViewById(R.id.salaryLv);
			salaryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					popupWindowSalary.dismiss();
					// The tapped salary's twCode becomes salaryCode for the next query.
					TbWords tbWords = (TbWords)salaryListAdapter.getItem(arg2);
					setSalaryName(salaryListAdapter.getSalaryName(arg2));
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("SalaryName", salaryListAdapter.getSalaryName(arg2));
					editor.commit();
					salaryCode =tbWords.getTwCode();
					updateData();
				}
			});
		}
		((ListView) popupWindowSalary.getContentView().findViewById(R.id.salaryLv)).setAdapter(salaryListAdapter);
		popupWindowSalary.showAsDropDown(v);
	}
	// 显示距离列表
	private void showPopDistance(View v) {
		// Built once and then reused, like the salary popup; the adapter is rebound before each
		// showing.
		if (popupWindowDistance == null) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.popwindow_salary, null);
			popupWindowDistance = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindowDistance.setFocusable(true);
			popupWindowDistance.setOutsideTouchable(true);
			popupWindowDistance.setBackgroundDrawable(new BitmapDrawable());
			ListView distanceLv = (ListView) view.findViewById(R.id.salaryLv);
			distanceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					popupWindowDistance.dismiss();
					DistanceEntity distanceEntity = (DistanceEntity)distanceListAdapter.getItem(arg2);
					setDistanceName(distanceEntity.getName());
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("DistanceName", distanceEntity.getName());
					editor.commit();
					// The chosen entity's id becomes distanceFlag, which is sent as the URL's flag
					// parameter.
					distanceFlag = distanceEntity.getId();
					updateData();
				}
			});
		}
		((ListView) popupWindowDistance.getContentView().findViewById(R.id.salaryLv)).setAdapter(distanceListAdapter);
		popupWindowDistance.showAsDropDown(v);
	}
	private void setAreaName(String areaName) {
		// The area and salary labels show the chosen name as given; only setDistanceName turns
		// "不限" back into the default label "距离".
		if("不限".equals(areaName)){
			areaName="不限";
		}
		area.setText(areaName);
	}
	private void setSalaryName(String salaryName) {
		if("不限".equals(salaryName)){
			salaryName="不限";
		}
		salary.setText(salaryName);
	}
	private void setDistanceName(String distanceName) {
		if("不限".equals(distanceName)){
			distanceName="距离";
		}
		distance.setText(distanceName);
	}
/**
 *
 * @param regionId 地区ID
 * @param station  岗位
 * @param salaryCode   薪资
 * @param page 查询页数
 */
	public void getJobByCondition(Long regionId,Integer station,String salaryCode,String longitude, String latitude,int page,int flag) {
		// The dialog is dismissed at the end of myHandler, whatever the message.
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		value.getResult(getStationUrl(regionId, station, salaryCode,
				longitude, latitude,page,flag), myHandler);
	}
	public String getStationUrl(Long regionId,Integer station,String salaryCode,String longitude, String latitude,int page,int flag){
		// If UTF-8 encoding throws, cityName stays empty and the request goes out with an empty
		// city.
		String cityName = "";
		try {
			cityName = URLEncoder.encode(LorratiaApplication.getInstance().cityName,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Values are concatenated as-is: a null regionId or station becomes the text "null". Only
		// cityName is URL-encoded. For example, regionId 5, station null, page 2 gives
		// "...&regionId=5&station=null&...&page=2...".
		return ServerUrl.getStation+"?cityName="+cityName+"&regionId="+regionId+"&station="
				+station+"&salaryCode="+salaryCode+"&page="+page+"&longitude="+longitude+"&latitude="+latitude+"&flag="+flag;
	}
	/**
	 * Runs on the thread that created the fragment. Message 2184 carries the raw response, and 0,
	 * 1 and 2 are posted back by this handler itself. Because posted messages are queued, the flag
	 * reset at the end runs before a posted 0 or 2 is handled.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2184:// 岗位列表
				loading = true;
				// A null or empty response shows a server error; the flags are still reset below.
				if(msg.obj != null&& !"".equals(msg.obj)){
					String josn = msg.obj.toString()+"";
					try {
						JSONObject jsonObject = new JSONObject(josn);
						int code = jsonObject.getInt("code");
						// 100 is success, 101 and 500 clear the list with a "no matching data"
						// toast, and 103 only asks the user to retry. Any other code changes
						// nothing.
						switch(code){
						case 100:
							// On a refresh (loadFlag false) listAll is cleared here, before the
							// reset below makes loadFlag true again. Posted messages 0 and 2
							// therefore append without clearing again.
							if(!loadFlag){
								listAll.clear();
							}
							list = GetJobListJson.getJobList(josn);
							if(list != null && list.size() >0){
								// setLvData posts 0 or 2 depending on updateFlag, which the reset
								// below has not yet changed.
								setLvData(list);
							}else{
								// An empty page under code 100 goes to message 1, which keeps the
								// rows already shown and says "no data"; a refresh cleared them above.
								myHandler.sendEmptyMessage(1);
							}
							
							break;
						case 101:
							listAll.clear();
							adapter.notifyDataSetChanged();
							CustomToast.showToast(context, "没有符合条件的数据", Toast.LENGTH_SHORT);
							break;
						case 103:
							CustomToast.showToast(context, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
							break;
						case 500:
							listAll.clear();
							adapter.notifyDataSetChanged();
							CustomToast.showToast(context, "没有符合条件的数据", Toast.LENGTH_SHORT);
							break;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}	
				}else{
					CustomToast.showToast(context, "服务器异常", Toast.LENGTH_SHORT);
				}
				
				break;
			// Appends the page and recomputes pull-up. It also installs the refresh and load-more
			// listener, which the first successful load needs.
			case 0:// 更新岗位
				if(!loadFlag){
					listAll.clear();
				}
				listAll.addAll(list);
				adapter.notifyDataSetChanged();
				initSetPullLoad();//初始化是否加载
				refreshAndLoad();//刷新加载
				listview.stopLoadMore();
				listview.stopRefresh();

				break;
			//第二次请求
			case 2:
				if(!loadFlag){
					listAll.clear();
				}
				listAll.addAll(list);
				adapter.notifyDataSetChanged();
				initSetPullLoad();//初始化是否加载
                listview.stopLoadMore();
                listview.stopRefresh();
                flag = false;
                break;
			case 6:// 显示错误
				refreshAndLoad();
				listview.stopLoadMore();
				listview.stopRefresh();
				break;
			case 800://当前网络错误
				// On a network error the rows are cleared and the list view is notified.
				listAll.clear();
				adapter.notifyDataSetChanged();
				CustomToast.showToast(context, getString(R.string.noNetwork), Toast.LENGTH_SHORT);
				refreshAndLoad();
				listview.stopLoadMore();
				listview.stopRefresh();
				break;
			// Redraws the current rows, toasts "no data" and ends the pull gestures.
			case 1:
				adapter.notifyDataSetChanged();
				refreshAndLoad();
				CustomToast.showToast(context, getString(R.string.no_data), Toast.LENGTH_SHORT);
				listview.stopLoadMore();
				listview.stopRefresh();
				break;
			}
			// Every message, including 0, 2 and errors, ends here. This re-enables updateData,
			// makes the next response append unless a new query clears it, releases the
			// load-more flag, and dismisses the progress dialog.
			updateFlag = true;
			loadFlag = true;
			loading = false;
			flag = false;
			if(mDialog != null && mDialog.isShowing()){
                mDialog.dismiss();
            }
		}
	};
	private void setLvData(List<JobEntity> list) {		
			// Example: updateData sets updateFlag false, then the handler's reset runs before the
			// posted message. In practice, whichever message was posted here decides replace
			// versus append.
			if(updateFlag){//刷新
			myHandler.sendEmptyMessage(0);
			}else{//加载更多
				myHandler.sendEmptyMessage(2);
			}
	}
	private void initSetPullLoad() {
		// Example with a total of 25: at 10 rows pull-up is enabled, at 25 rows it is disabled,
		// and a total of 8 with 8 rows also disables it.
		count = GetJobListJson.total;
			if(adapter.getCount() >= MIN_NUM && adapter.getCount() != count){
                listview.setPullLoadEnable(true);//设置可上拉
            }else{
                listview.setPullLoadEnable(false);//设置不可以上拉
            }
	}

	private void refreshAndLoad() {
		listview.setPullRefreshEnable(true);
		// Each call replaces the previous listener. Pull-down goes through updateData, so it is
		// ignored while a request is pending.
		listview.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				updateData();
			}
			public void onLoadMore() {
                if(LorratiaApplication.isNetworkConnected(context)){
                    // flag blocks a second load-more until the response has been handled, which
                    // stops repeated pull events from requesting the same page twice.
                    if(!flag){
                        // Example: with 20 of 25 rows shown, the next page is requested; once all
                        // 25 are shown, nothing is sent.
                        if (adapter.getCount() < count) {
                            flag = true;
                            // updateFlag false routes the response to message 2, which appends the
                            // page.
                            updateFlag = false;
                            pageIndex++;
                            getJobByCondition(regionId, positionCode,salaryCode,longitude, latitude, pageIndex, distanceFlag);
                            listview.stopLoadMore();
                        }
                    }
                }else{
                    myHandler.sendEmptyMessage(800);
                }
			}
		});
	}
	/*
	 * 刷新
	 */
	private void updateData() {
		// Both refresh and load-more set updateFlag to false, so any refresh request made before
		// the handler resets it is dropped.
		if (updateFlag == true) {
			updateFlag = false;
			loadFlag = false;
			pageIndex = 1;
			getJobByCondition(regionId, positionCode,salaryCode,longitude, latitude, pageIndex, distanceFlag);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The code subtracts one, so position 1 maps to the first job in listAll.
		JobEntity jobEntity = listAll.get(arg2-1);
		updateViewCount(jobEntity);
		Intent intent = new Intent(context, SearchResultDetailsActivity.class);
		intent.putExtra("jobEntity", jobEntity);
		startActivity(intent);
	}
	/**
	 * 查看次数加1
	 * @param jobEntity 
	 */
	private void updateViewCount(final JobEntity jobEntity) {
		AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		params.put("jobId", jobEntity.getJid()+"");
		fh.post(ServerUrl.modifyViewCount, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				// The count on this entity is raised only after the server call succeeds.
				jobEntity.setViewCount(jobEntity.getViewCount()+1);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		// Both actions are handled the same way by myReceiver; registration happens on every
		// resume, and unregistration in onDestroyView.
		filter.addAction("com.lorratia.hire.location.city");
		filter.addAction("com.lorratia.hire.location.status.refresh");
		filter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(myReceiver,filter);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		buttonStatus(false, false, false, false);
		getActivity().unregisterReceiver(myReceiver);
	}
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A city change resets the area, salary and distance filters and labels, while
			// positionCode and the job title are kept.
			if(intent.getAction().equals("com.lorratia.hire.location.status.refresh")
					|| intent.getAction().equals("com.lorratia.hire.location.city")){
				LorratiaApplication.getInstance().cityName = intent.getStringExtra("city");
				city.setText(LorratiaApplication.getInstance().cityName);
				SharedPreferences.Editor editor = locationSpf.edit();
				editor.putString("city", LorratiaApplication.getInstance().cityName);
				editor.commit();
				area.setText("区域");
				salary.setText("薪资");
				distance.setText("距离");
				// After a city change the URL carries regionId=0 instead of the initial "null".
				regionId = 0l;
				salaryCode = "";
				distanceFlag = 1;
				// The new city's regions are loaded and updateData queries page 1 afresh.
				loadAreaList();
				updateData();
			}
			
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 切换城市: ChangeCityActivity returns 101 with a "city" extra, handled like a city broadcast.
		if (requestCode == 101 && resultCode == 101) {
			// A result code of 101 means the picker supplied data, so its "city" extra is read and
			// passed through the receiver's handler.
			myReceiver.onReceive(getActivity(), new Intent("com.lorratia.hire.location.status.refresh").putExtra("city", data.getStringExtra("city")));
		}
	}
	@Override
	protected String getPageName() {
		return "FindJobFragment";
	}
	/*
	 * 	根据当前选择按钮,修改颜色和图片显示
	 */
	private void buttonStatus(boolean machineStatus,boolean electronStatus,
			boolean spinStatus,boolean bulidStatus){
		// The selected tab gets blue text rgb(65, 159, 223) and a visible indicator, while the
		// others turn grey with hidden indicators. Passing all false clears every tab.
		if(machineStatus == true){
			textView_machine.setTextColor(Color.rgb(65, 159,223));
			imageView_machine.setVisibility(View.VISIBLE);
		}else{
			textView_machine.setTextColor(Color.rgb(128, 128, 128));
			imageView_machine.setVisibility(View.INVISIBLE);
		}
		if(electronStatus == true){
			textView_electron.setTextColor(Color.rgb(65, 159,223));
			imageView_electron.setVisibility(View.VISIBLE);
		}else{
			textView_electron.setTextColor(Color.rgb(128, 128, 128));
			imageView_electron.setVisibility(View.INVISIBLE);
		}
		if(spinStatus == true){
			textView_spin.setTextColor(Color.rgb(65, 159,223));
			imageView_spin.setVisibility(View.VISIBLE);
		}else{
			textView_spin.setTextColor(Color.rgb(128, 128, 128));
			imageView_spin.setVisibility(View.INVISIBLE);
		}
		if(bulidStatus == true){
			textView_bulid.setTextColor(Color.rgb(65, 159,223));
			imageView_bulid.setVisibility(View.VISIBLE);
		}else{
			textView_bulid.setTextColor(Color.rgb(128, 128, 128));
			imageView_bulid.setVisibility(View.INVISIBLE);
		}
	}
	/*
	 * 打开旋转动画
	 */
	private void startAnim(View v){
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.search_more_icon_anim);
		// setFillAfter keeps the final frame, so the arrow stays in its turned state after the
		// animation ends.
		operatingAnim.setFillAfter(true);
		v.startAnimation(operatingAnim);
	}
	/*
	 * 关闭旋转动画
	 */
	private void stopAnim(View v){
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.search_more_icon_anim_second);
		// Plays the reverse animation and keeps its end state, returning the arrow to rest.
		operatingAnim.setFillAfter(true);
		v.startAnimation(operatingAnim);
	}
	/**
	 *  定义岗位名称
	 */
	private void affirmName(String name) {
		// Maps a job name to the code sent as the station parameter. For example, "木工" gives 34
		// and "操作工" gives 8. A name with no match leaves positionCode unchanged.
		if(name.equals("普工")){
			positionCode=7;
		}
		else if(name.equals("操作工")){
			positionCode=8;
		}
		else if(name.equals("包装工")){
			positionCode=9;
		}
		else if(name.equals("组装工")){
			positionCode=10;
		}
		else if(name.equals("钳工")){
			positionCode=11;
		}
		else if(name.equals("切割/焊工")){
			positionCode=12;
		}
		// 金工部分
		else if(name.equals("钣金工")){
			positionCode=13;
		}
		else if(name.equals("车工/铣工")){
			positionCode=14;
		}
		else if(name.equals("铲车/叉车工")){
			positionCode=15;
		}
		else if(name.equals("铸造/注塑/模具工")){
			positionCode=16;
		}
		else if(name.equals("锅炉工")){
			positionCode=17;
		}
		else if(name.equals("钢筋工")){
			positionCode=18;
		}
		else if(name.equals("制冷/水暖工")){
			positionCode=19;
		}
		else if(name.equals("综合维修工")){
			positionCode=20;
		}
		// 纺织
		else if(name.equals("缝纫工")){
			positionCode=21;
		}
		else if(name.equals("染工")){
			positionCode=22;
		}
		else if(name.equals("样衣工")){
			positionCode=23;
		}
		else if(name.equals("纺织工")){
			positionCode=24;
		}
		else if(name.equals("印花工")){
			positionCode=25;
		}
		else if(name.equals("压熨工")){
			positionCode=26;
		}
		// 电子
		else if(name.equals("电工")){
			positionCode=27;
		}
		else if(name.equals("电梯工")){
			positionCode=28;
		}
		else if(name.equals("手机维修")){
			positionCode=29;
		}
		// 建筑
		else if(name.equals("水泥工")){
			positionCode=30;
		}
		else if(name.equals("瓦工")){
			positionCode=31;
		}
		else if(name.equals("管道工")){
			positionCode=32;
		}
		else if(name.equals("油漆工")){
			positionCode=33;
		}
		else if(name.equals("木工")){
			positionCode=34;
		}
	}

	/**
	 * The category arrays feed the grid and are compared by reference in the grid click handler.
	 * "操作工" appears in several of them and always maps to 8, and the two blank strings ending
	 * spins and bulids are ignored on tap.
	 */
	String[] machines = {"钣金工","车工/铣工","铲车/叉车工","制冷/水暖工","锅炉工","钢筋工","铸造/注塑/模具工","综合维修工","操作工"};
	//金工，车工，铲车，制冷，锅炉， 钢筋，模具，综合，操作
	String[] electrons = {"电梯工","手机维修","操作工"};
	//电梯工， 手机维修， 操作
	String[] spins ={"缝纫工","染工","样衣工","印花工","压熨工","纺织工","操作工","",""};
	//缝纫，染工，样衣，印花，压熨，纺织，操作
	String[] bulids ={"水泥工","管道工","油漆工","木工","",""};
	//水泥，管道，油漆，木工
	private String[] chooseList = machines;
	/**
	 * Replaced with a new adapter each time a category tab is chosen.
	 */
	private ShowJobInfoAdapter showJobInfoAdapter;
}
