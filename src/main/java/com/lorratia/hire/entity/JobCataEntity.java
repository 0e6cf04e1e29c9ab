/*
 * Holds one job category with its id, name, description and icon name, and turns a getJobCata
 * reply into a list of them. It is Serializable so the whole list can be passed in an Intent.
 */
package com.lorratia.hire.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 岗位分类，整个列表会放入 Intent 传递，所以要可序列化
 */
public class JobCataEntity implements Serializable {
	/**
	 * This is the fixed version for Java serialization. Changing it makes instances serialized
	 * under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**分类ID**/
	private int id;
	/**分类名称**/
	private String name;
	/**分类描述**/
	private String desp;
	/**图标名称**/
	private String icon;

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
	public void setDesp(String desp) {
		this.desp = desp;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * 解析 getJobCata 的返回：code 为 100 时，desp 为分类数组（数组或数组文本），
	 * 每项含 id、name、desp、icon。其他 code 或解析出错时返回已解析的部分，不返回 null。
	 */
	public static List<JobCataEntity> getCataEntities(Object json) {
		List<JobCataEntity> list = new ArrayList<JobCataEntity>();
		try {
			JSONObject jsonObject = new JSONObject(json.toString());
			if (jsonObject.getInt("code") == 100) {
				// desp is fetched as text and parsed again as a JSON array. Each item must carry
				// all four keys, because getInt and getString throw when a key is missing. That
				// stops the loop, and the items parsed so far are kept.
				JSONArray array = new JSONArray(jsonObject.getString("desp"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					JobCataEntity entity = new JobCataEntity();
					entity.setId(item.getInt("id"));
					entity.setName(item.getString("name"));
					entity.setDesp(item.getString("desp"));
					entity.setIcon(item.getString("icon"));
					list.add(entity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
