/*
 * Fetches a member's details in the background by POSTing key, code and memberId to the user-info
 * URL, and parses "desp" with Gson into a MemberEntity. The entity is the task's result, delivered
 * through the normal AsyncTask result path. Any failure gives a null result: a non-200 status, a
 * code other than 100, an empty desp, or an exception.
 */
package com.lorratia.hire.util;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.lorratia.hire.entity.MemberEntity;
import com.lorratia.hire.url.ServerUrl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 根据会员id从服务器获取会员信息（ServerUrl.getUserInfo，POST key、code、memberId）。
 * 应答code为100时desp为会员对象（或其JSON文本）；否则或出错时结果为null。
 */
public class GetMemberTask extends AsyncTask<String, Integer, MemberEntity> {

	@Override
	protected MemberEntity doInBackground(String... params) {
		// Stays null unless every step below succeeds, so callers must handle a null result.
		MemberEntity member = null;
		HttpPost httpRequest = new HttpPost(ServerUrl.getUserInfo);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The same random key and derived code pair that the app's other requests send.
		String key = StringUtils.getRandomForLen(5);
		list.add(new BasicNameValuePair("key", key));
		list.add(new BasicNameValuePair("code", StringUtils.getCode(key)));
		// The member id must be the first argument given to execute; a call with no arguments
		// throws inside the try-free setup above it.
		list.add(new BasicNameValuePair("memberId", params[0]));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			// Any status other than 200 skips parsing and leaves the result null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				JSONObject jsonObject = new JSONObject(strResult);
				// getInt throws when "code" is missing; the catch below turns that into a null
				// result.
				if (jsonObject.getInt("code") == 100) {
					String desp = jsonObject.getString("desp");
					if (StringUtils.isNotNull(desp)) {
						member = new Gson().fromJson(desp, MemberEntity.class);
					}
				}
			}
		} catch (Exception e) {
			// Network, encoding, JSON and Gson errors are all caught here, printed, and returned
			// as null.
			e.printStackTrace();
		}
		return member;
	}
}
