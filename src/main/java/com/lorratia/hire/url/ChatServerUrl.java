package com.lorratia.hire.url;

/**
 * Fixed endpoint addresses for the chat service's REST API.
 */
public final class ChatServerUrl {
	
	public final static String getToken       = System.getProperty("rong.server", "https://api.cn.rong.io") + "/user/getToken.json";
	public final static String userRefresh    = System.getProperty("rong.server", "https://api.cn.rong.io") + "/user/refresh.json";
	public final static String msgPublish     = System.getProperty("rong.server", "https://api.cn.rong.io") + "/message/publish.json";

}
