/*
 * Holds one secret post as a serializable record. Its public field names match the server JSON
 * keys, and its tags are collected in m_tags.
 */
package com.lorratia.hire.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 秘密实体类：字段名与服务器 JSON 键相同，标签列表在 m_tags 中
 */
public class ssecrets implements Serializable {
	private static final long serialVersionUID = 1L;
	public int secret_id;
	public int user_id;
	public String title;
	public String content;
	public int type;
	public int country_id;
	public String state_id;
	public String city_id;
	public String country_name;
	public String state_name;
	public String city_name;
	public int view_count;
	public int like_count;
	public int remark_count;
	public long create_time;
	public long update_time;
	public int status;
	public int flag;
	/**标签**/
	public List<Ctag> m_tags = new ArrayList<Ctag>();
}
