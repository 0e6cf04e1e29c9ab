/*
 * Holds one topic as loaded from the server. Most fields are fixed by the constructor. likeCount,
 * commentCount and like are the only fields with setters, so they are the only ones that can
 * change after construction.
 */
package com.lorratia.hire.entity;

/**
 * 话题。字段名与服务器 JSON 键相同（推送打开话题时由 Gson 解析）。
 */
public class TopicFragmentEntity {
	/**总页数**/
	private int pageSize;
	/**话题ID**/
	private int id;
	/**背景类型："1" 自选照片，"2" 预置背景**/
	private String bgType;
	/**点赞数**/
	private int likeCount;
	/**评论数**/
	private int commentCount;
	/**发布人会员ID**/
	private int memberId;
	/**发布时间（毫秒）**/
	private long addDate;
	/**内容**/
	private String content;
	/**背景图片：网址，或预置背景文件名（如 l_5.jpg）**/
	private String bgPic;
	/**发布人名称**/
	private String memberName;
	/**发布人头像**/
	private String memberPic;
	/**位置，"null" 表示不显示**/
	private String address;
	/**当前用户是否已点赞**/
	private boolean like;

	/**
	 * pageSize is the total page count of the reply this topic came from.
	 * TopicManager.getTopicList copies it into every entity of that reply.
	 */
	public TopicFragmentEntity(int pageSize, int id, String bgType, int likeCount, int commentCount, int memberId,
			long addDate, String content, String bgPic, String memberName, String memberPic, String address,
			boolean like) {
		this.pageSize = pageSize;
		this.id = id;
		this.bgType = bgType;
		this.likeCount = likeCount;
		this.commentCount = commentCount;
		this.memberId = memberId;
		this.addDate = addDate;
		this.content = content;
		this.bgPic = bgPic;
		this.memberName = memberName;
		this.memberPic = memberPic;
		this.address = address;
		this.like = like;
	}

	public int getPageSize() {
		return pageSize;
	}
	public int getId() {
		return id;
	}
	public String getBgType() {
		return bgType;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getMemberId() {
		return memberId;
	}
	public long getAddDate() {
		return addDate;
	}
	public String getContent() {
		return content;
	}
	public String getBgPic() {
		return bgPic;
	}
	public String getMemberName() {
		return memberName;
	}
	public String getMemberPic() {
		return memberPic;
	}
	/**
	 * When there is no location to show, this returns the text "null" rather than a null
	 * reference. TopicManager.getTopicList puts in that text when the address key is absent.
	 */
	public String getAddress() {
		return address;
	}
	public boolean isLike() {
		return like;
	}
	public void setLike(boolean like) {
		this.like = like;
	}
}
