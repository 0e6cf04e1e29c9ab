/*
 * Intent action strings for broadcasts that tell screens to refresh or report a result: login and
 * logout, nickname, sex and avatar changes, topic and comment lists, likes, uploads and location
 * updates. Each value is a distinct dotted string, and a receiver only gets a broadcast whose
 * action exactly equals the one in its filter. Changing a value here therefore cuts off any sender
 * or receiver still using the old text, so both sides must use these constants.
 */
package com.lorratia.hire.common;

/**
 * 广播Action常量
 */
public class PlayConstant {
    /**修改昵称**/
    public static final String NIKE_NAME_REFRESH = "com.lorratia.hire.nike.name.refresh";
    /**
     * Login and logout use separate actions, so a receiver registered for one does not get the
     * other.
     */
    public static final String LOGIN_REFRESH = "com.lorratia.hire.login.refresh";

    public static final String EXIT_LOGIN_REFRESH = "com.lorratia.hire.exit.login.refresh";

    /**选择性别**/
    public static final String CHOOSE_SEX_REFRESH = "com.lorratia.hire.choose.sex.refresh";

    /**撩妹圈刷新**/
    public static final String TOPIC_LIST_REFRESH = "com.lorratia.hire.topic.list.refresh";

    /**撩妹圈弹出刷新**/
    public static final String TOPIC_OK_REFRESH = "com.lorratia.hire.topic.ok.refresh";

    /**撩妹圈弹出失败刷新**/
    public static final String TOPIC_FAILURE_REFRESH = "com.lorratia.hire.topic.failure.refresh";

    /**广播上传位置**/
    public static final String LOCATION_REFRESH = "com.lorratia.hire.location.refresh";

    /**位置权限**/
    public static final String LOCATION_STATUS_REFRESH = "com.lorratia.hire.location.status.refresh";

    /** 获取评论列表 */
    public static final String COMMENT_LIST_REFRESH = "com.lorratia.hire.comment.list.refresh";

    /**撩妹圈删除刷新**/
    public static final String TOPIC_DELETE_REFRESH = "com.lorratia.hire.topic.delete.refresh";

    /**评论成功列表刷新**/
    public static final String COMMENT_OK_LIST_REFRESH = "com.lorratia.hire.comment.ok.list.refresh";

    /**点赞刷新**/
    public static final String LIKE_OK_LIST_REFRESH = "com.lorratia.hire.like.ok.list.refresh";

    /**评论删除刷新**/
    public static final String DELETE_COMMENT_REFRESH = "com.lorratia.hire.delete.comment.refresh";

    /**上传图像**/
    public static final String UP_LOAD_SUCCESS = "com.lorratia.hire.up.load.success.refresh";

    /**上传失败**/
    public static final String UP_LOAD_FAILURE = "com.lorratia.hire.up.load.failure.refresh";

    /**刷新我的撩妹圈**/
    public static final String MY_SUBJCET_REFRESH = "com.lorratia.hire.my.subject.refresh";

    /**删除我的撩妹圈**/
    public static final String MY_SUBJCET_DELETE_REFRESH = "com.lorratia.hire.my.subject.delete.refresh";

    /**
     * Differs from MY_SUBJCET_DELETE_REFRESH only by lacking the my segment; the two are separate
     * actions, and a receiver registered for one does not get the other.
     */
    public static final String SUBJCET_DELETE_REFRESH = "com.lorratia.hire.subject.delete.refresh";

    /**换头像**/
    public static final String CHANGE_IMG_REFRESH = "com.lorratia.hire.change.img.refresh";

    /**给撩妹圈点赞**/
    public static final String COMMENT_CLICK_LIKE_REFRESH = "com.lorratia.hire.comment.click.like.refresh";

    /**给工猫妹子刷新**/
    public static final String NEAR_SEX_REFRESH = "com.lorratia.hire.near.sex.refresh";
}
