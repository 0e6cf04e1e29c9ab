/*
 * Id and name pair for a home-page job entry, with a static helper that unpacks a server reply
 * into a list of them.
 */
package com.lorratia.hire.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页热门岗位
 */
public class HotPosition {
	private int id;
	private String name;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Takes any object and parses its toString text. Null input, or a reply whose code is not 100,
	 * gives an empty list rather than null.
	 */
	public static List<HotPosition> getJobList(Object json){
		Gson gson = new Gson();
		List<HotPosition> list = new ArrayList<HotPosition>();
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json.toString());
				// A missing code or desp key, or text that is not JSON, throws JSONException; it
				// is caught, and the list stays empty.
				if (jsonObject.getInt("code") == 100) {
					String positionStr=jsonObject.getString("desp");
					List<HotPosition> posList = gson.fromJson(positionStr, new TypeToken<List<HotPosition>>(){}.getType());
					if (posList != null) {
						list.addAll(posList);
					}
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
				
			}
		}
		return list;
	}
	
}
