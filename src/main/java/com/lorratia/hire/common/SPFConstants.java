/*
 * Key strings for stored values such as login state, user token, chosen job type and QR code path.
 */
package com.lorratia.hire.common;

/**
 * SPF常量
 *
 */
public final class SPFConstants {
    /**
     * 登录状态
     */
    public static final String LOGIN = "login";
    /**
     * 用户凭证
     */
    public static final String USER_TOKEN = "userToken";
    /**
     * 工种
     */
    public static final String APPLY_JOB="applyJob";
    /**
     * 二维码路径
     */
    public static final String QR_CODE="qrCode";

    /**
     * Key for the anonymous-user entry; readers and writers must use this same string.
     */
    public static final String ANON_USER="anonUser";

    /**
     * 撩妹圈初始化所有点赞的列表
     * */
    public static final String LIKE_LIN_CHANG = "like_linChang";
}
