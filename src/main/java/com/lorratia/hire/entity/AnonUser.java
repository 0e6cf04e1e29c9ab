/*
 * Identifies a guest by an id and display name, either newly generated or restored from saved
 * values through the second constructor.
 */
package com.lorratia.hire.entity;

import java.util.UUID;

/**
 * 匿名用户（未登录时连接聊天服务用）
 */
public class AnonUser {
	private String userId;
	private String name;

	/**
	 * 新建匿名用户：随机生成用户ID，名称取其末四位。
	 */
	public AnonUser() {
		// With its dashes stripped a UUID is 32 hex digits, so the id is "anon_" plus 32
		// characters; an id ending in "3f9a" gives the name 游客3f9a.
		userId = "anon_" + UUID.randomUUID().toString().replace("-", "");
		name = "游客" + userId.substring(userId.length() - 4);
	}

	public AnonUser(String userId, String name) {
		this.userId = userId;
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}
	public String getName() {
		return name;
	}
}
