/*
 * LitePal row caching a user's id, name, avatar and remarks, the same fields UinfoBean carries,
 * with id stored as userId. Remarks can be set but has no getter here.
 */
package com.obvolio.honghu.client.db;


import org.litepal.crud.LitePalSupport;

/**
 * Cached profile of a user met in chat.
 */
public class DBV2ChatUser extends LitePalSupport {
    private int userId;
    private String name;
    private String avatar;
    private String remarks;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
