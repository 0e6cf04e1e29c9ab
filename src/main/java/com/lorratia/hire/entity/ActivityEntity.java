/*
 * Carries an activity page's address and its share image, title and text. It is Serializable so it
 * can travel as an Intent extra, and the fixed serialVersionUID keeps serialized copies readable.
 */
package com.lorratia.hire.entity;

import java.io.Serializable;

/**
 * 活动信息（活动页面及其分享内容），以 activityEntity 放入 Intent 传递
 */
public class ActivityEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**活动页面地址**/
	private String url;
	/**分享图片**/
	private String shareImg;
	/**分享标题**/
	private String shareTitle;
	/**分享内容**/
	private String shareContent;

	public String getUrl() {
		return url;
	}
	public String getShareImg() {
		return shareImg;
	}
	public String getShareTitle() {
		return shareTitle;
	}
	public String getShareContent() {
		return shareContent;
	}
}
