/*
 * Shared constants for the business side of the app. They cover the stored role values, intent
 * extra keys, and "login" preference keys. They also define the integer codes carried in
 * Message.what between MessageCenter and the activities' handlers, and the broadcast action
 * strings used to refresh screens after login or logout.
 */
package com.lorratia.hire.business;

public class BusinessConstant {
	/**
	 * Values stored under PREFERENCE_USER_METHOD; BaseBusActivity.checkLogin switches on these
	 * three.
	 */
	public final static int METHOD_UNSELECTED = 0;
	public final static int METHOD_CLIENT = 1;
	public final static int METHOD_BUSINESS = 2;
	
	public final static String EXTRAS_MODIFY_FLAG = "modifyFlag";
	public final static String EXTRAS_ROLE_SELECTED_FLAG = "roleSelectedFlag";
	
	/**
	 * Keys into the "login" SharedPreferences; the user name and password keys hold the saved
	 * business credentials used for automatic login.
	 */
	public final static String PREFERENCE_USER_UNITID = "gmUserUnitid";
	
	public final static String PREFERENCE_USER_METHOD = "gmUserMethod";
	
	public final static String PREFERENCE_USER_NAME = "gmBusUserName";
	
	public final static String PREFERENCE_PWD = "gmBusPwd";

	/**
	 * Uses a literal rather than MESSAGE_BASE so it sits outside the sequence below; handlers
	 * switch on what, so every code here has to stay distinct.
	 */
	public final static int MESSAGE_BUSINESS_CHECKED_CLICKED = 25; // 复选框点击
	
	/**
	 * Codes count up from MESSAGE_BASE by offset, so changing the base shifts all of them together
	 * while 22, 23 and 25 stay literal.
	 */
	public final static int MESSAGE_BASE = 0;
	public final static int MESSAGE_HTTP_BUSINESS_RESUME_SUCCESS = MESSAGE_BASE + 1;
	public final static int MESSAGE_HTTP_BUSINESS_RESUME_FAILED = MESSAGE_BASE + 2;
	public final static int MESSAGE_HTTP_BUSINESS_LOGIN_SUCCESS = MESSAGE_BASE + 3;
	public final static int MESSAGE_HTTP_BUSINESS_LOGIN_FAILED = MESSAGE_BASE + 4;
	public final static int MESSAGE_HTTP_BUSINESS_STATION_SUCCESS = MESSAGE_BASE + 5;
	public final static int MESSAGE_HTTP_BUSINESS_STATION_FAILED = MESSAGE_BASE + 6;
	public final static int MESSAGE_HTTP_BUSINESS_CANDIDATE_SUCCESS = MESSAGE_BASE + 7;
	public final static int MESSAGE_HTTP_BUSINESS_CANDIDATE_FAILED = MESSAGE_BASE + 8;
	public final static int MESSAGE_HTTP_BUSINESS_COMPANY_SIZE_ENUM_SUCCESS = MESSAGE_BASE + 9;
	
	public final static int MESSAGE_HTTP_BUSINESS_PERSONAL_SUCCESS = MESSAGE_BASE + 10;
	public final static int MESSAGE_HTTP_BUSINESS_PERSONAL_FAILED = MESSAGE_BASE + 11;
	public final static int MESSAGE_HTTP_BUSINESS_MODIFY_PERSONAL_SUCCESS = MESSAGE_BASE + 12;
	public final static int MESSAGE_HTTP_BUSINESS_MODIFY_PERSONAL_FAILED = MESSAGE_BASE + 13;
	
	public final static int MESSAGE_HTTP_BUSINESS_ADD_CANDIDATE_SUCCESS = MESSAGE_BASE + 14;
	public final static int MESSAGE_HTTP_BUSINESS_ADD_CANDIDATE_FAILD = MESSAGE_BASE + 15;
	public final static int MESSAGE_HTTP_BUSINESS_DEL_CANDIDATE_SUCCESS = MESSAGE_BASE + 16;
	public final static int MESSAGE_HTTP_BUSINESS_DEL_CANDIDATE_FAILD = MESSAGE_BASE + 17;
	
	public final static int MESSAGE_BUSINESS_ADD_CANDIDATE = MESSAGE_BASE + 18;
	public final static int MESSAGE_BUSINESS_DEL_CANDIDATE = MESSAGE_BASE + 19;
	public final static int MESSAGE_BUSINESS_JOB_LIST_SUCCESS = MESSAGE_BASE + 20;
	public final static int MESSAGE_BUSINESS_JOB_LIST_FAILD = MESSAGE_BASE + 21;
	
	/**
	 * Offsets 22 and 23 are skipped here because those values are taken by the two broadcast codes
	 * below.
	 */
	public final static int MESSAGE_BUSINESS_STATION_CHOOSE = MESSAGE_BASE + 24;
	
	public final static int MESSAGE_BOARDCAST_SEND_NOREAD_MESSAGE = 22;
	public final static int MESSAGE_BOARDCAST_SEND_CS_MESSAGE = 23;
	
	public final static String OUT_LOGIN_REFRESH = "com.lorratia.business.out.login.refresh";
	
	public static final String PHOTO_UP = "com.lorratia.business.photo.up";
	/**
	 * LoginBusActivity listens for the finish action, closes itself, and re-sends the same intent
	 * under the "all" action.
	 */
	public static final String BUSINESS_LOGIN_FINISH_REFRESH = "com.lorratia.business.login.finish.refresh";
	public static final String BUSINESS_LOGIN_ALL_REFRESH = "com.lorratia.business.login.all.refresh";

}
