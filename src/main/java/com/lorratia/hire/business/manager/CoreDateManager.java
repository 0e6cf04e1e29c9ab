/*
 * Holds the business side's shared session data in one lazily created instance: login info, the
 * chosen city and station id, and the station and company-size lists. onLoginBusSuccess stores the
 * unit id and then fires three POST requests. Their callbacks refill the lists in place or set the
 * personal info, then post result messages through MessageCenter for screens to react to. Because
 * the lists are refilled rather than replaced, callers that kept the object from getStationList or
 * getCompanySizeList see new data. clear resets the login info and lists on logout.
 */
package com.lorratia.hire.business.manager;

import android.util.Log;
import android.view.LayoutInflater;

import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.business.model.CompanySizeEnumModel;
import com.lorratia.hire.business.model.LoginInfo;
import com.lorratia.hire.business.model.LoginResultModel;
import com.lorratia.hire.business.model.PersonalModel;
import com.lorratia.hire.business.model.StationModel;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.JsonUtil;
import com.lorratia.hire.util.LogUtil;
import com.lorratia.hire.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreDateManager {
	private static CoreDateManager instance;// 单例
	/**
	 * Has no setter here, and clear does not reset it.
	 */
	private String citySelected = "杭州";
	private LoginInfo mLoginInfo = new LoginInfo();
	/**
	 * Default station id until setChooseStation is called; clear leaves it as it is.
	 */
	private String chooseStation="8";
	private List<CompanySizeEnumModel.CompanySizeBean>  companySizeList=new ArrayList<CompanySizeEnumModel.CompanySizeBean>();
	private List<StationModel.StationBean>  stationList=new ArrayList<StationModel.StationBean>();

	/**
	 * Creates the shared instance on the first call, and every later call returns that same
	 * object.
	 */
	public static CoreDateManager getInstance() {
		if (instance == null) {
			instance = new CoreDateManager();
		}
		return instance;
	}

	/**
	 * 获取热门职业数据
	 */
	public List<StationModel.StationBean> getStationList() {
		return stationList;
	}
	
	public String getUnitId(){
		return mLoginInfo.getUnitId();
	}
	
	public void setUnitId(String unitId,final String unitPic){
		mLoginInfo.setLogin(unitId,unitPic);
	}
	
	 public void setPersonalInfo(PersonalModel.PersonalBean bean){
		 mLoginInfo.setPersonalInfo(bean);
	 }

	public LoginInfo getLoginInfo() {
		return mLoginInfo;
	}

	public String getCitySelected() {
		return citySelected;
	}

	/**
	 * 得到当前化选择的工作id
	 * @return
	 */
	public String getChooseStation() {
		return chooseStation;
	}
	
	public void setChooseStation(String  chooseStation){
		this.chooseStation=chooseStation;
	}
	
	public CompanySizeEnumModel.CompanySizeBean getCompanySizeThis(){
		// Matches the size id in the login info against the fetched company sizes. It returns null
		// when the size is unset, the sizes have not arrived yet, or no id matches. For example,
		// size "3" with bean ids "1" and "3" returns the second bean.
		if(companySizeList!=null&&mLoginInfo.getSize() != null){
			for (CompanySizeEnumModel.CompanySizeBean b : companySizeList) {
				if(b!=null&&b.getId()!=null&&b.getId().equals(mLoginInfo.getSize())){
					return  b;
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取当期热门职业
	 * @return
	 */
	public  StationModel.StationBean getStationBeanSelected() {
		LogUtil.d(this,"aaaa>>> "+ chooseStation+" > "+ stationList);
		
		// Returns the first station whose id equals chooseStation. It returns null when no id
		// matches, or when the list is still empty because asycHotStation has not succeeded yet.
		if(chooseStation!=null){
			for (StationModel.StationBean b : stationList) {
				LogUtil.d(this,"aaaa>>> a >  " +b.getId());
				if(chooseStation.equals(b.getId())){
					return b;
				}
			}
		}
		return null;
	}
	
	public List<CompanySizeEnumModel.CompanySizeBean> getCompanySizeList() {
		return companySizeList;
	}

	/**
	 * asyc call hot station
	 */
	public void asycHotStation() {
		LogUtil.d(this, "asycHotStation started");
		StringBuffer sb = new StringBuffer(ServerUrl.getHotStation);
		LogUtil.d("Test", "http request >>>" + sb.toString());
		AjaxParams parems = new AjaxParams();
		// Every request in this class and in LoginHelper sends a fresh 5-character random key plus
		// a code that StringUtils.getCode derives from it.
		String key = StringUtils.getRandomForLen(5);
		parems.put("key", key);
		parems.put("code", StringUtils.getCode(key));
		LogUtil.d("Test", "http request >>> parems > " + parems.getParamString());
		new FinalHttp().post(sb.toString(), parems, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(final Object t) {
				Log.v("Lumo", String.valueOf(t));
				LogUtil.d("Test", "http response success >>> " + t);
				if (t != null) {
					try {
						@SuppressWarnings("unused")
						JSONObject obj = new JSONObject(t.toString());
						int i = obj.getInt("code");
						// Only a body whose code field is 100 is parsed further. Any other code
						// posts no message from this callback.
						if (i == 100) {
							StationModel result = JsonUtil.getInstance().getDataFromJson(t.toString(),StationModel.class);
							// A null desp leaves the old list untouched, but the success message
							// is still posted and carries null.
							if(result.getDesp()!=null){
								// The list is cleared and refilled in place, not reassigned, so
								// the object handed out by getStationList, such as the one
								// ChooseJobAdapter holds, gets the new entries.
								stationList.clear();
								stationList.addAll(result.getDesp());
							}
							MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_STATION_SUCCESS, result.getDesp());
						}
					} catch (JSONException e) {

					}

				}
			}
		
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				t.printStackTrace();
				LogUtil.d("Test", "http response onFailure >>> " + t.getMessage() + " @ " + strMsg);
				// Failure is posted on the station-failed message with the library's message text.
				MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_STATION_FAILED, strMsg);
			}
		});

	}
	
	
	/**
	 * asyc call company size enum
	 */
	public void asycCompanySizeEnum() {
		LogUtil.d(this, "asycCompanySizeEnum started");
		StringBuffer sb = new StringBuffer(ServerUrl.getCompanySize);
		LogUtil.d("Test", "http request >>>" + sb.toString());
		AjaxParams parems = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		parems.put("key", key);
		parems.put("code", StringUtils.getCode(key));
		LogUtil.d("Test", "http request >>> parems > " + parems.getParamString());
		new FinalHttp().post(sb.toString(), parems, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(final Object t) {
				LogUtil.d("Test", "http response success >>> " + t);
				if (t != null) {
					try {
						@SuppressWarnings("unused")
						JSONObject obj = new JSONObject(t.toString());
						int i = obj.getInt("code");
						if (i == 100) {
							CompanySizeEnumModel result = JsonUtil.getInstance().getDataFromJson(t.toString(),CompanySizeEnumModel.class);
							if(result.getDesp()!=null){
								companySizeList.clear();
								companySizeList.addAll(result.getDesp());
							}
							MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_COMPANY_SIZE_ENUM_SUCCESS, result.getDesp());

						}
					} catch (JSONException e) {

					}

				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				t.printStackTrace();
				// Unlike the station and personal-info fetches, a failure here only logs, and no
				// failure message is posted.
				LogUtil.d("Test", "http response onFailure >>> " + t.getMessage() + " @ " + strMsg);
			}
		});

	}
	
	

	
	/**
	 * asyc personal info
	 */
	public void asycPersonalInfo() {
		LogUtil.d(this, "asycPersonalInfo started");
		// With no unit id there is nothing to ask for, so failure is posted at once and no request
		// is made. setUnitId must run first, as onLoginBusSuccess does.
		if (StringUtils.isEmpty(mLoginInfo.getUnitId())) {
			MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_PERSONAL_FAILED, "单位信息获取失败");
			return;
		}
		StringBuffer sb = new StringBuffer(ServerUrl.getUnitBusiness);
		LogUtil.d("Test", "http request >>>" + sb.toString());
		AjaxParams parems = new AjaxParams();
		parems.put("unitId",mLoginInfo.getUnitId());
		String key = StringUtils.getRandomForLen(5);
		parems.put("key", key);
		parems.put("code", StringUtils.getCode(key));
		LogUtil.d("Test", "http request >>> parems > " + parems.getParamString());
		new FinalHttp().post(sb.toString(), parems, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(final Object t) {
				LogUtil.d("Test", "http response success >>> " + t);
				if (t != null) {
					try {
						@SuppressWarnings("unused")
						JSONObject obj = new JSONObject(t.toString());
						int i = obj.getInt("code");
						if (i == 100) {
							PersonalModel result = JsonUtil.getInstance().getDataFromJson(t.toString(),PersonalModel.class);
							// A null desp keeps the stored personal info as it was, while the
							// success message still goes out.
							if(result.getDesp()!=null){
								mLoginInfo.setPersonalInfo(result.getDesp());
							}
							LogUtil.d(this, "seeLoginfi >>> "+ mLoginInfo.getInfo());
							MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_PERSONAL_SUCCESS, result.getDesp());
						}
					} catch (JSONException e) {

					}

				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				t.printStackTrace();
				LogUtil.d("Test", "http response onFailure >>> " + t.getMessage() + " @ " + strMsg);
				MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_PERSONAL_FAILED, strMsg);
			}
		});

	}
	
	
	
	/**
	 * Order matters for the last call: asycPersonalInfo reads the unit id, so setUnitId must come
	 * before it. The three requests are not awaited, so their callbacks may arrive in any order.
	 */
	public void onLoginBusSuccess(LoginResultModel loginResultModel){
		setUnitId(loginResultModel.getCustomer().getUnitId(),"");// 设置UnitId
		asycHotStation();// 申请职位列表 
		asycCompanySizeEnum();// 申请公司规模
		asycPersonalInfo();
	}
	
	//退出登录时调用
	public void clear(LayoutInflater inflater) {
		// The login info is replaced by a new object. The two lists are emptied in place, so
		// outside references to them also become empty.
		mLoginInfo= new LoginInfo();
		companySizeList.clear();
		stationList.clear();
		System.gc();
	}
}
