/*
 * Serializable record for a secret or a reply, with public fields read and written directly. The
 * constructor runs inidata, so strings start as empty text instead of null and numbers at zero.
 */
package com.lorratia.hire.entity;

import java.io.Serializable;

/**
 * 秘密 OR 回复实体类
 */
public class CRepsceret implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public int secret_id;
    public int user_id;
    public String address;
    public String memberName;
    public int commentCount;
    public int icon_id;
    public String reply;
    public int status;
    public int like_count;
    public long create_time;
    public long update_time;
    public int flag;
    public String pic_url;
    public int is_like;

    public CRepsceret() {
        inidata();
    }

    /**
     * Covers all fifteen instance fields; package-private, so code in this package can also call
     * it to reset a reused object.
     */
    void inidata() {
        id = 0;
        secret_id = 0;
        user_id = 0;
        icon_id = 0;
        reply = "";
        status = 0;
        like_count = 0;
        create_time = 0;
        update_time = 0;
        flag = 0;
        pic_url = "";
        is_like = 0;
        commentCount = 0;
        memberName = "";
        address = "";
    }

}
