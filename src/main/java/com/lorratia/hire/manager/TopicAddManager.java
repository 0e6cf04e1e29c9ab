package com.lorratia.hire.manager;

import android.content.Context;
import android.content.Intent;

import com.lorratia.hire.common.PlayConstant;
import com.lorratia.hire.url.GetFromHttp;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a new topic. The background travels as "bgUrl": for type "2" the preset file name (such as
 * "l_5.jpg") as text, for type "1" the saved photo at that local path as a multipart file part.
 * Success is announced with the UP_LOAD_SUCCESS broadcast, anything else with UP_LOAD_FAILURE.
 */
public class TopicAddManager {

	private static TopicAddManager instance;

	public static TopicAddManager getInstance() {
		if (instance == null) {
			instance = new TopicAddManager();
		}
		return instance;
	}

	/**
	 * 发表话题
	 * 
	 * @param fileName 预置背景名（type "2"）或照片本地路径（type "1"）
	 */
	public void upLoadImg(final Context context, final String fileName, final String type, final int tmId,
			final String content, final String longitude, final String latitude, final String address) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> basedtaa = new ArrayList<NameValuePair>();
				String randomForLen = StringUtils.getRandomForLen(5);
				basedtaa.add(new BasicNameValuePair("key", randomForLen));
				basedtaa.add(new BasicNameValuePair("code", StringUtils.getCode(randomForLen)));
				basedtaa.add(new BasicNameValuePair("memberId", String.valueOf(tmId)));
				basedtaa.add(new BasicNameValuePair("content", content));
				basedtaa.add(new BasicNameValuePair("type", type));
				basedtaa.add(new BasicNameValuePair("bgUrl", fileName));
				basedtaa.add(new BasicNameValuePair("longitude", longitude));
				basedtaa.add(new BasicNameValuePair("latitude", latitude));
				basedtaa.add(new BasicNameValuePair("address", address));
				GetFromHttp htmlFromHttp = new GetFromHttp(context);
				// 照片以文件上传，预置背景只传文件名
				String strData = "1".equals(type)
						? htmlFromHttp.postWithFile(context, ServerUrl.doSubjectSend, basedtaa)
						: htmlFromHttp.posthttp(context, ServerUrl.doSubjectSend, basedtaa);
				String action = PlayConstant.UP_LOAD_FAILURE;
				try {
					if (StringUtils.isNotNull(strData)
							&& "success".equals(new JSONObject(strData).getString("returnCode"))) {
						action = PlayConstant.UP_LOAD_SUCCESS;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				context.sendBroadcast(new Intent(action));
			}
		}).start();
	}
}
