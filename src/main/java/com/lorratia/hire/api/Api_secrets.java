/*
 * Builds request URLs from the application's s_strHttpUrl, sends them through a new GetFromHttp,
 * and turns the reply text into ssecrets objects. Like, unlike and tag share getSecret, which
 * sends a GET, while posting sends form fields by POST; both end in GetobjFdata. The list call
 * instead reads a "secret" array and parses each element with Api_Repsecret.GetobjFjson.
 */
package com.lorratia.hire.api;

import android.content.Context;

import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.ssecrets;
import com.lorratia.hire.url.AppUtil;
import com.lorratia.hire.url.GetFromHttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the secret HTTP calls: post, list, tag and like. Every method blocks on the network call
 * and reports failure by returning null rather than throwing. Secrets and tags are formatted by
 * Api_Repsecret's parsers.
 */
public class Api_secrets {
	Context mcontext;

	public Api_secrets(Context context) {
		mcontext = context;
	}

	// 秘密点赞
	public ssecrets addzuan(int idsecret) {
		// The id and type go in the query string, and the reply is handled by GetobjFdata like any
		// single-secret reply.
		return getSecret(LorratiaApplication.s_MyApp.s_strHttpUrl
				+ "/like/add?id=" + idsecret + "&type=1");
	}

	// 秘密取消点赞
	public ssecrets deletezuan(int idsecret) {
		return getSecret(LorratiaApplication.s_MyApp.s_strHttpUrl
				+ "/like/delete?id=" + idsecret + "&type=1");
	}

	// 给秘密添加标签
	public ssecrets Addtag(String idsecret, String tag) {
		// Only the tag is URL-encoded; idsecret is appended as given, so it must already be
		// URL-safe.
		return getSecret(LorratiaApplication.s_MyApp.s_strHttpUrl
				+ "/tag/add?secretId=" + idsecret + "&tag=" + encode(tag));
	}

	// 发布秘密
	public ssecrets Postsecret(String title, String content, String type, String cityId) {
		String strurl = LorratiaApplication.s_MyApp.s_strHttpUrl + "/secret/add";
		GetFromHttp htmlFromHttp = new GetFromHttp(mcontext);
		List<NameValuePair> basedtaa = new ArrayList<NameValuePair>();
		basedtaa.add(new BasicNameValuePair("title", title));
		basedtaa.add(new BasicNameValuePair("content", content));
		basedtaa.add(new BasicNameValuePair("type", type));
		basedtaa.add(new BasicNameValuePair("city_id", cityId));
		// The four values go as form fields in this order, and the reply is parsed as a single
		// secret, just like the GET calls.
		return GetobjFdata(htmlFromHttp.posthttp(mcontext, strurl, basedtaa));
	}

	// 秘密列表
	public List<ssecrets> getsecSsecrets(String type, String cityId, String page) {
		// Stays null when the reply is empty, so callers get null for an empty reply as well as
		// for an error.
		List<ssecrets> objre = null;
		String strurl = LorratiaApplication.s_MyApp.s_strHttpUrl
				+ "/secret/list?type=" + type + "&city_id=" + cityId + "&page=" + page;
		GetFromHttp htmlFromHttp = new GetFromHttp(mcontext);

		String strData = htmlFromHttp.gethttp(mcontext, strurl);

		if (!AppUtil.isEmpty(strData)) {
			try {
				JSONObject objJson = new JSONObject(strData);
				// The mere presence of an "error" key means failure, whatever its value.
				if (objJson.has("error")) {
					return null;
				}
				// getJSONArray throws when "secret" is missing or not an array; the catch then
				// returns null.
				JSONArray arrsecrets = objJson.getJSONArray("secret");
				Api_Repsecret parser = new Api_Repsecret(mcontext);
				objre = new ArrayList<ssecrets>();
				for (int i = 0; i < arrsecrets.length(); i++) {
					objre.add(parser.GetobjFjson(arrsecrets.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// One bad element drops the whole page: the secrets already parsed are discarded
				// along with it.
				objre = null;
			}
		}
		return objre;
	}

	ssecrets getSecret(String strurl) {
		GetFromHttp htmlFromHttp = new GetFromHttp(mcontext);
		return GetobjFdata(htmlFromHttp.gethttp(mcontext, strurl));
	}

	/**
	 * Null for an empty response, one with an "error" field, or one without a "secret" object.
	 * Tags under "tags"."default" are added to the secret when present.
	 */
	ssecrets GetobjFdata(String strData) {
		if (AppUtil.isEmpty(strData)) {
			return null;
		}
		try {
			JSONObject objJsonObject = new JSONObject(strData);
			if (objJsonObject.has("error")) {
				return null;
			}
			Api_Repsecret parser = new Api_Repsecret(mcontext);
			ssecrets objMain = parser.GetobjFjson(objJsonObject.getJSONObject("secret"));
			// optJSONObject gives null when "tags" is missing or not an object, so tags are
			// optional. Once "tags" is present, though, a missing "default" array throws and the
			// whole result becomes null.
			JSONObject tagsitemJsonObject = objJsonObject.optJSONObject("tags");
			if (tagsitemJsonObject != null) {
				JSONArray tagsarrtagsArray = tagsitemJsonObject.getJSONArray("default");
				for (int i = 0; i < tagsarrtagsArray.length(); i++) {
					objMain.m_tags.add(parser.Getobjfrmjson(tagsarrtagsArray.getJSONObject(i)));
				}
			}
			return objMain;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private String encode(String value) {
		try {
			// Every Java platform must support UTF-8, so the catch exists only for the checked
			// exception; spaces encode as "+".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
