/*
 * Comment record whose values are set once by the single constructor and then only read through
 * getters, since it has no setters.
 */
package com.lorratia.hire.entity;

/**
 * 评论实体
 */
public class CommentEntity {

    private int pageSize;//获得多少条
    private int id;//评论ID 
    private String content;//评论
    private int likeCount;//赞数
    private int commentCount;//评论数
    private int memberId; //用户Id
    private String memberName;//用户姓名
    private String memberPic;//用户头像
    /**
     * An int, not a date object; turning it into a time is left to whoever reads it.
     */
    private int addDate;//评论日期
    private String address;//地址
    private boolean like;//是否点赞

    /**
     * Parameter order differs from field order: all ints first, then the strings, then like. Two
     * int arguments swapped by mistake, such as likeCount and commentCount, still compile.
     */
    public CommentEntity(int pageSize, int id, int likeCount, int commentCount, int memberId, int addDate,
			String content, String memberName, String memberPic, String address, boolean like) {
		super();
		this.pageSize = pageSize;
		this.id = id;
		this.content = content;
		this.likeCount = likeCount;
		this.commentCount = commentCount;
		this.memberId = memberId;
		this.memberName = memberName;
		this.memberPic = memberPic;
		this.addDate = addDate;
		this.address = address;
		this.like = like;
	}

	public int getPageSize() {
        return pageSize;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberPic() {
        return memberPic;
    }

    public int getAddDate() {
        return addDate;
    }

    public String getAddress() {
        return address;
    }

    /**
     * isLike follows the boolean getter naming form instead of getLike.
     */
    public boolean isLike() {
        return like;
    }
}
