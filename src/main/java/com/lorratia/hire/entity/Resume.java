/*
 * Holds one resume's ids, mobile, position, name and content, and extracts a single resume from a
 * server reply. getResume follows the same envelope as the other parsers here: the reply's code
 * must be 100, and desp is read as text that Gson parses into a list of resumes. Every failure
 * path yields null rather than an exception, except errors raised by Gson itself.
 */
package com.lorratia.hire.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Resume {
	private Integer id;
	private Integer expId;
	private String mobile;
	private Integer positionId;
	private String resumeName;
	private String content;
	private Integer memeberId;
	
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getExpId() {
		return expId;
	}
	public void setExpId(Integer expId) {
		this.expId = expId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public Integer getPositionId() {
		return positionId;
	}
	public void setPositionId(Integer positionId) {
		this.positionId = positionId;
	}
	public String getResumeName() {
		return resumeName;
	}
	public void setResumeName(String resumeName) {
		this.resumeName = resumeName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	

	public Integer getMemeberId() {
		return memeberId;
	}

	public void setMemeberId(Integer memeberId) {
		this.memeberId = memeberId;
	}

	/**
	 * Keeps only the first element, so a reply listing three resumes returns the first and
	 * discards the rest. It returns null for null input, a code other than 100, an empty or null
	 * list, or a JSONException such as a missing code key, so callers must null-check the result.
	 */
	public static Resume getResume(String json) {
		Gson gson = new Gson();
		Resume resume = null;
		if (json != null) {
			try {
			JSONObject jsonObject = new JSONObject(json.toString());  
			// getInt throws JSONException when code is absent or not numeric; that is caught below
			// and the method returns null.
			int code = jsonObject.getInt("code");
			if(code == 100){
				String desp = jsonObject.getString("desp");
				List<Resume> list = gson.fromJson(desp, new TypeToken<List<Resume>>() {
				}.getType());
				if(list != null && list.size() > 0){
					resume = list.get(0);
				}
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resume;
	}

}
