/*
 * Runs the business login and logout through one lazily created instance that remembers the
 * credentials and a logged-in flag. On a code of 100, login records the avatar and sets the flag.
 * It then saves the login record to the "login" shared preferences and starts CoreDateManager's
 * follow-up fetches. After storing the customer and connecting IM with its token, it posts a
 * success message and a refresh broadcast. logout blanks credentials and preferences, clears both
 * managers, disconnects IM, restarts MainBusActivity and stops push.
 */
package com.lorratia.hire.business.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;

import cn.jpush.android.api.JPushInterface;

import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.activity.MainBusActivity;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.business.model.LoginResultModel;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.JsonUtil;
import com.lorratia.hire.util.LogUtil;
import com.lorratia.hire.util.StringUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
	private static LoginHelper instance;
	private String mUsername;
	private String mPassword;
	private boolean hasLogin = false;// 是否登陆
	
	private LoginHelper() {
		
	}
	
	
	
	public static LoginHelper getInstance() {
		if (instance == null) {
			instance = new LoginHelper();
		}
		return instance;
	}

	public void login(final String username, final String password,final Context context) {
		// An empty user name or password returns at once, with no request and no failure message.
		if (StringUtils.isEmpty(username)|| StringUtils.isEmpty(password)) {
			return;
		}
		LogUtil.d(this, "login started");
		StringBuffer sb = new StringBuffer(ServerUrl.doCompanyLogin);
		LogUtil.d("Test", "http request >>>" + sb.toString());
		AjaxParams parems = new AjaxParams();
		parems.put("userName", username);
		parems.put("password", password);
		String key = StringUtils.getRandomForLen(5);
		parems.put("key", key);
		parems.put("code", StringUtils.getCode(key));
		LogUtil.d("Test", "http request >>> parems > userName=" + username);
		new FinalHttp().post(sb.toString(), parems, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				LogUtil.d("Test", "http response success >>> doCompanyLogin");
				try {
					if (t != null) {
						LoginResultModel result;
						JSONObject jsonObject = new JSONObject(t.toString());
						String customer = null;
						String customerAvatar=null;
						int i = jsonObject.getInt("code");
						// The whole body is parsed into LoginResultModel before the code is
						// checked, so the failure branch can report its desp.
						result = JsonUtil.getInstance().getDataFromJson(t.toString(), LoginResultModel.class);
						if (i == 100) {
							// customer is read as a string and parsed again to get avatar.
							// getString throws JSONException if either field is missing, and the
							// catch below turns that into a login-failed message.
							customer = jsonObject.getString("customer");
							JSONObject object=new JSONObject(customer);
							customerAvatar=object.getString("avatar");
							LorratiaApplication.getInstance().setCustomImg(customerAvatar);
							hasLogin = true;
							// Credentials are stored in the fields before savePreferences, because
							// that method writes these fields rather than its arguments.
							mUsername = username;
							mPassword = password;
							savePreferences(context, result);// 保存到Preferences
							// Starts the station, company-size and personal-info fetches for this
							// customer's unit id.
							CoreDateManager.getInstance().onLoginBusSuccess(result);
							LorratiaApplication.getInstance().customerEntity= result.getCustomer() ;// 保存客户信息
							LorratiaApplication.getInstance().connectIM(result.getCustomer().getToken());
							MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_LOGIN_SUCCESS,result.getCustomer().getUnitId());// 初始化数据
							//发送广播刷新界面
							Intent intent=new Intent("com.lorratia.business.login.finish.refresh");
							// The broadcast is sent last, after the flag, preferences, customer
							// and IM connection are set, so receivers of this action run after
							// login state is in place.
							context.sendBroadcast(intent);
						} else {
							// A code other than 100 reports the model's desp as the reason.
							MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_LOGIN_FAILED,result.getDesp());
						}
					} else {
						MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_LOGIN_FAILED,"登陆失败");
					}
				} catch (JSONException e) {
					MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_LOGIN_FAILED,"登陆失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				t.printStackTrace();
				LogUtil.d("Test", "http response onFailure >>> " + t.getMessage() + " @ " + strMsg);
				MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_HTTP_BUSINESS_LOGIN_FAILED,strMsg);
			}
		});
	}

	/**
	 * 注销
	 */
	public void logout(Context context) {
		// Credentials become empty strings, not null.
		mUsername = "";
		mPassword = "";

		clearPreferences(context);
		CoreDateManager.getInstance().clear(LayoutInflater.from(context));
		ResumeCandidateManager.getInstance().clear();
		hasLogin = false;
		LorratiaApplication.getInstance().IMDisconnect();
		LorratiaApplication.getInstance().sendAnonIMConnect();
		Intent intent = new Intent(context, MainBusActivity.class);
		 // MainBusActivity.instance must be non-null here. The running screen is finished before a
		 // new one is started.
		 MainBusActivity.instance.finish();
		context.startActivity(intent);
		JPushInterface.stopPush(context);
	}
	
	/**
	 * 切换版本
	 */
	public void switchVersion(Context context) {
		// Does the push and IM teardown of logout but keeps credentials, preferences, cached data
		// and the logged-in flag.
		JPushInterface.stopPush(context);
		LorratiaApplication.getInstance().IMDisconnect();
		LorratiaApplication.getInstance().sendAnonIMConnect();
	}
	
	/**
	 * 保存登陆记录
	 */
	private void savePreferences(final Context context, LoginResultModel info) {
		// Writes four keys to the private "login" preferences. The method key marks the business
		// role, and clearPreferences sets it back to METHOD_UNSELECTED.
		SharedPreferences sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("gmBusUserName", mUsername);
		editor.putString("gmBusPwd", mPassword);
		editor.putInt("gmUserMethod", BusinessConstant.METHOD_BUSINESS);
		editor.putString("gmUserUnitid", info.getCustomer().getUnitId());
		// commit writes synchronously and returns only after the preferences are saved.
		editor.commit();
	}
	
	/**
	 * 清除登陆记录
	 */
	private void clearPreferences(Context context) {
		SharedPreferences spf = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString("gmBusUserName", "");
		editor.putString("gmBusPwd", "");
		editor.putInt("gmUserMethod", BusinessConstant.METHOD_UNSELECTED);
		editor.putString("gmUserUnitid", "");
		editor.commit();
	}
	
	/**
	 * isUserHasLogin
	 * @return
	 */
	public boolean isHasLogin() {
		return hasLogin;
	}
	
	
	public void setLogout(){
		// Only drops the flag. Unlike logout, it keeps credentials, preferences, cached data and
		// the IM connection.
		hasLogin = false;
	}
}
