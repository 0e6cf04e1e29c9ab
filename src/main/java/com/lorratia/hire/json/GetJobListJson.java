/*
 * Builds job entities from a server reply by reading each element of the "desp" array field by
 * field with org.json rather than Gson. Results beyond the list live in two static fields, total
 * and NUM_PER_PAGE. Each reply with code 100 overwrites them from "total" and "pageOfNum", and
 * other replies leave their old values. Every caller shares these fields, and they describe the
 * most recent reply.
 */
package com.lorratia.hire.json;

import android.util.Log;

import com.lorratia.hire.entity.JobEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetJobListJson {

	public static int total = 0;
	/**
	 * Starts at 10 and stays there until a reply carries "pageOfNum".
	 */
	public static int NUM_PER_PAGE = 10; //每页的个数
	
	/**
	 * 将json转换为 JobEntity list
	 */
	public static List<JobEntity> getJobList(String result) {
		
		List<JobEntity> list = new ArrayList<JobEntity>();
		try {
			JSONObject jobj = new JSONObject(result);
			Log.d("Tamsin", result);
			int rs = jobj.getInt("code"); 
			if (rs == 100) {

				// 获取总数
				if (!jobj.isNull("total")) {
					total = jobj.getInt("total");
				}
				
				// 获取每页个数
				if (!jobj.isNull("pageOfNum")) {
					NUM_PER_PAGE = jobj.getInt("pageOfNum");
				}
				
				Log.d("Tamsin", "job total is " + total);

				JSONArray jarray = jobj.getJSONArray("desp");
				if (jarray != null) {
					Log.d("Tamsin", "job json count is " + jarray.length());
					// Every listed key is required. A missing key or a wrong type throws
					// JSONException, which ends the loop, but the jobs already added before that
					// element are still returned.
					for (int i = 0; i < jarray.length(); i++) {

						JSONObject json = jarray.getJSONObject(i);

						JobEntity jobEntity = new JobEntity(
								json.getInt("uid"),
								json.getInt("viewCount"),
								json.getString("uName"),
								json.getString("trade"),
								json.getString("desp"),
								json.getString("people"),
								json.getString("distance"),
								json.getString("title"),
								json.getString("experience"),
								json.getString("salary"),
								json.getString("jid"),
								json.getString("license"),
								json.getString("certify"),
								json.getString("uSimpleName"),
								json.getString("status"),
								json.getString("station"),
								json.getString("uDesp"),
								json.getString("tbWords"),
								json.getString("property"),
								json.getString("pid"),
								json.getString("cid"),
								json.getString("size"),
								json.getString("isFamousEnterprise"),
								json.getString("uContactPerson"),
								json.getString("degree"),
								json.getString("uLogo"),
								json.getString("address"),
								json.getString("uAddress"),
								json.getString("enrollCount"),								
								json.getString("uContactPhone"),
								json.getString("addTime"),
								json.getString("pic"));
						list.add(jobEntity);

					}

				}
			}

		} catch (JSONException e) {
			// Only the message is logged, and the partly filled list is returned below.
			Log.e("Rowan", e.getMessage());
		}

		Log.d("Rowan", "job list total is " + total);
		return list;
	}
}
