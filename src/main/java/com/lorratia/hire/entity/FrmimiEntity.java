/*
 * Holds one comment on a topic as a value object. All fields are set once through the constructor
 * and then only read, because the class has no setters.
 */
package com.lorratia.hire.entity;

/**
 * 话题的评论
 */
public class FrmimiEntity {
	/**评论ID**/
	private int id;
	/**评论人会员ID**/
	private int memberId;
	/**评论时间（毫秒）**/
	private long addDate;
	/**点赞数**/
	private int likeCount;
	/**回复数**/
	private int commentCount;
	/**评论人名称**/
	private String memberName;
	/**评论人头像**/
	private String memberPic;
	/**内容**/
	private String content;
	/**当前用户是否已点赞**/
	private boolean like;
	/**在本页中的序号（从页长递减到 1）**/
	private int num;

	/**
	 * Each argument sets the field of the same name. addDate is in milliseconds, and num is the
	 * comment's sequence number within its page, counting down from the page length to 1.
	 */
	public FrmimiEntity(int id, int memberId, long addDate, int likeCount, int commentCount, String memberName,
			String memberPic, String content, boolean like, int num) {
		this.id = id;
		this.memberId = memberId;
		this.addDate = addDate;
		this.likeCount = likeCount;
		this.commentCount = commentCount;
		this.memberName = memberName;
		this.memberPic = memberPic;
		this.content = content;
		this.like = like;
		this.num = num;
	}

	public int getId() {
		return id;
	}
	public int getMemberId() {
		return memberId;
	}
	public long getAddDate() {
		return addDate;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public String getMemberName() {
		return memberName;
	}
	public String getMemberPic() {
		return memberPic;
	}
	public String getContent() {
		return content;
	}
	public boolean isLike() {
		return like;
	}
}
