package com.lorratia.hire.common;

/**
 *用户信息
 */
public enum LoginSPF {

    /**
     * The enum constant names are the storage keys, so renaming a constant loses the value saved
     * under its old name.
     */
    loginFlag,//是否登录
    tmId,
    /**
     * 注册时手机号作为用户名
     */
    tmName,//用户名，手机号
    tmTruename,//真实姓名
    tmMobile,//手机号
    tmAddDate,//注册时间
    tmAddress,
    tmScore,//积分
    tmPassword,//登录密码
    tmCardNum,//身份证号
    tmPic,//头像地址
    positions
}
