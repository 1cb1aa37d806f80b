/*
 * Holds one incoming friend request: requester id, name, avatar and state.
 */
package com.obvolio.honghu.client.bean;

/**
 * One friend request of message/get_wati_friend; type 1 = still pending.
 */
public class WaitUserBean {
    private int id;
    private String name;
    private String avatar;
    /**
     * NewFriendAdapter sets this to 0 once the request is answered, so the row then shows as
     * handled.
     */
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
