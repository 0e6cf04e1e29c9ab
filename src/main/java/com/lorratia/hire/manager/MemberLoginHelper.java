/*
 * Keeps the member's login state in step between the "login" SharedPreferences file and the fields
 * on LorratiaApplication. On every call, getInstance copies a saved login back into the
 * application when memberId is null and loginFlag is set. logout and switchVersion move IM to an
 * anonymous connection, and getIMConnect uses loginFlag to choose how to connect. receiveLocation
 * posts the coordinates with a fresh key and code pair.
 */
package com.lorratia.hire.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.entity.MemberEntity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.StringUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 客户端会员登录状态管理：恢复登录信息、注销、切换版本、IM 连接、上传位置
 */
public class MemberLoginHelper {

	private static MemberLoginHelper instance;

	private Context mContext;

	/**
	 * login 文件中由登录写入的会员字段，注销时一并清除
	 */
	private static final String[] LOGIN_KEYS = { "firstLogin", "isInvited", "tmAddDate", "tmName",
			"tmMobile", "tmSex", "tmId", "tmScore", "tmPic", "tmLoginUser", "tmAgentphone",
			"tmHeadphone", "tmCardNum", "age", "tmPosition", "positions", "tmTruename",
			"tmNewbirthday", "tmAddress", "tmJgAddress", "tmQq", "tmPassword", "monolog", "dimLinks" };

	private MemberLoginHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	public static MemberLoginHelper getInstance(Context context) {
		// 应用对象重建后（新的 Application 实例）不能沿用旧的 Context
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new MemberLoginHelper(context);
		}
		// This runs on every call, not only when the helper is created, so a restarted process
		// gets its member back on first access. Once memberId is set, it does nothing.
		instance.restoreLogin();
		return instance;
	}

	private SharedPreferences getLoginSpf() {
		return mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	/**
	 * 应用重启后 LorratiaApplication 的 memberEntity、memberId 为空，从 login 文件恢复
	 */
	private void restoreLogin() {
		LorratiaApplication app = LorratiaApplication.getInstance();
		SharedPreferences spf = getLoginSpf();
		if (app.memberId != null || !spf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
			return;
		}
		MemberEntity member = new MemberEntity();
		member.setTmId(spf.getInt("tmId", 0));
		member.setTmName(spf.getString("tmName", null));
		member.setTmMobile(spf.getString("tmMobile", null));
		// Sex is saved as text. "男" maps to 0, and any other value, including a missing one, maps
		// to 1.
		member.setTmSex("男".equals(spf.getString("tmSex", "")) ? 0 : 1);
		member.setTmScore(spf.getInt("tmScore", 0));
		member.setTmPic(spf.getString("tmPic", null));
		member.setTmLoginUser(spf.getString("tmLoginUser", null));
		member.setTmAgentphone(spf.getString("tmAgentphone", null));
		member.setTmHeadphone(spf.getString("tmHeadphone", null));
		member.setTmCardNum(spf.getString("tmCardNum", null));
		String age = spf.getString("age", "0");
		// Age is saved as text. A missing value or "0" leaves age unset, while for example "27"
		// sets 27. Non-numeric text makes Integer.valueOf throw NumberFormatException.
		if (StringUtils.isNotNull(age) && !"0".equals(age)) {
			member.setAge(Integer.valueOf(age));
		}
		member.setTmPosition(spf.getString("tmPosition", null));
		member.setPositions(spf.getString("positions", null));
		member.setTmTruename(spf.getString("tmTruename", null));
		member.setTmNewbirthday(spf.getString("tmNewbirthday", null));
		member.setTmAddress(spf.getString("tmAddress", null));
		member.setTmJgAddress(spf.getString("tmJgAddress", null));
		member.setTmQq(spf.getString("tmQq", null));
		member.setTmRecommend(spf.getString("monolog", null));
		member.setDimLinks(spf.getString("dimLinks", null));
		member.setAddDate(spf.getString("tmAddDate", null));
		// These values are stored as strings and parsed here, defaulting to 0 when absent.
		// Non-numeric text throws NumberFormatException.
		member.setFirstLogin(Integer.parseInt(spf.getString("firstLogin", "0")));
		member.setIsInvited(Integer.parseInt(spf.getString("isInvited", "0")));
		// The token lives in a separate userToken file, keyed by the member id as text (for
		// example key "1024" for tmId 1024). logout only edits the login file, so it never removes
		// the token.
		member.setTmToken(mContext.getSharedPreferences("userToken", Context.MODE_PRIVATE)
				.getString(member.getTmId() + "", null));
		app.memberEntity = member;
		// memberId is the value checked at the top of restoreLogin, so setting it here makes later
		// calls skip the restore.
		app.memberId = member.getTmId();
	}

	/**
	 * 注销：清除登录信息，断开 IM 并改用匿名连接，停止推送
	 */
	public void logout() {
		SharedPreferences.Editor editor = getLoginSpf().edit();
		for (String key : LOGIN_KEYS) {
			editor.remove(key);
		}
		// The member keys are removed, and both flags are also written as false so that the saved
		// state no longer reads as logged in.
		editor.putBoolean("loginFlag", false);
		editor.putBoolean("mainLogin", false);
		// commit writes synchronously, so the cleared state is on disk before IM and push are shut
		// down.
		editor.commit();

		LorratiaApplication app = LorratiaApplication.getInstance();
		// memberEntity is reset to an empty object rather than null, while memberId becomes null.
		app.memberEntity = new MemberEntity();
		app.memberId = null;
		app.qrCodeBitmap = null;
		app.IMDisconnect();
		app.sendAnonIMConnect();
		JPushInterface.stopPush(mContext);
	}

	/**
	 * 切换版本
	 */
	public void switchVersion() {
		// This does the same IM and push switch as logout, but it leaves the saved login and the
		// application's member fields untouched.
		JPushInterface.stopPush(mContext);
		LorratiaApplication.getInstance().IMDisconnect();
		LorratiaApplication.getInstance().sendAnonIMConnect();
	}

	/**
	 * 连接 IM：已登录用会员的 token（没有则向融云申请），未登录用匿名用户
	 */
	public void getIMConnect() {
		LorratiaApplication app = LorratiaApplication.getInstance();
		if (getLoginSpf().getBoolean(LoginSPF.loginFlag.toString(), false)) {
			MemberEntity member = app.memberEntity;
			String token = member.getTmToken();
			// A saved token is used directly. Otherwise sendIMConnect is called with the member
			// id, name and picture.
			if (StringUtils.isNotNull(token)) {
				app.connectIM(token);
			} else {
				app.sendIMConnect(member.getTmId() + "", member.getTmName(), member.getTmPic());
			}
		} else {
			app.sendAnonIMConnect();
		}
	}

	/**
	 * 上传用户位置
	 */
	public void receiveLocation(int tmId, String longitude, String latitude) {
		AjaxParams params = new AjaxParams();
		// Each request carries a fresh five-character key together with the code that
		// StringUtils.getCode derives from it.
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		params.put("memberId", tmId + "");
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		new FinalHttp().post(ServerUrl.upReceiveLocation, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				System.out.println("receiveLocation:" + t);
			}
		});
	}
}
