/*
 * Holds three fixed HTTPS endpoint URLs of a chat service: token issue, user refresh and message
 * publish.
 */
package com.lorratia.hire.url;

public final class ChatServerUrl {
	
	public final static String getToken       = "https://api.cn.rong.io/user/getToken.json";
	public final static String userRefresh    = "https://api.cn.rong.io/user/refresh.json";
	public final static String msgPublish     = "https://api.cn.rong.io/message/publish.json";

}
