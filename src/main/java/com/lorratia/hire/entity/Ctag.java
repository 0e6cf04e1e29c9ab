/*
 * Serializable tag entry with public fields and matching getters and setters; the constructor
 * calls inidata, so the ids start at zero and tag at empty text instead of null.
 */
package com.lorratia.hire.entity;

import java.io.Serializable;

public class Ctag implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public int secret_tag_id;
    public int indicate_id;
    public String tag;

    public Ctag() {
        inidata();
    }

    /**
     * Package-private reset that the constructor relies on; calling it again clears a reused
     * object.
     */
    void inidata() {
        id = 0;
        secret_tag_id = 0;
        indicate_id = 0;
        tag = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSecret_tag_id() {
        return secret_tag_id;
    }

    public void setSecret_tag_id(int secret_tag_id) {
        this.secret_tag_id = secret_tag_id;
    }

    public int getIndicate_id() {
        return indicate_id;
    }

    public void setIndicate_id(int indicate_id) {
        this.indicate_id = indicate_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
