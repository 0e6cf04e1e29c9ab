/*
 * Models a tree of categories, each with an id, name, icon and list of children, and turns a
 * server reply into a list of top-level entries. getList accepts only replies whose code is 100,
 * reads desp as text holding a JSON array, and lets Gson build the nested Position objects.
 */
package com.lorratia.hire.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Position {
	private int id;
	private String name;
	private String icon;
	private List<Position> childList;
	
	
	/**
	 * Starting childList as an empty list means a freshly built Position never has a null child
	 * list; Gson builds objects through a no-argument constructor when one exists, so entries
	 * whose JSON omits childList keep this empty list.
	 */
	public Position() {
		super();
		childList = new ArrayList<Position>();
	}
	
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
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<Position> getChildList() {
		return childList;
	}
	
	public void setChildList(List<Position> childList) {
		this.childList = childList;
	}
	
	
	
	/**
	 * Returns an empty list when json is null, when code is not 100, or when a JSONException
	 * occurs. For example, {"code":100,"desp":"[{\"id\":1,\"name\":\"a\"}]"} yields one Position
	 * with id 1. Only JSONException is caught, so malformed JSON inside desp raises Gson's
	 * exception out of this method.
	 */
	public static List<Position> getList(String json) {
		Gson gson = new Gson();
		List<Position> list = new ArrayList<Position>();
		if (json != null) {
			try {
			// Calling toString on a String returns the same text, so this simply parses the
			// argument.
			JSONObject jsonObject = new JSONObject(json.toString());  
			int code = jsonObject.getInt("code");
			if(code == 100){
				String desp = jsonObject.getString("desp");
				List<Position> posList = gson.fromJson(desp, new TypeToken<List<Position>>() {
				}.getType());
				// Gson returns null for empty or null desp text; the check keeps that case an
				// empty result instead of failing in addAll.
				if(posList != null){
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
