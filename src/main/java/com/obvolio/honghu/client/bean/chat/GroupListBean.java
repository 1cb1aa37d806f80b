/*
 * Holds one group's numeric id, name and top flag as received.
 */
package com.obvolio.honghu.client.bean.chat;

/**
 * One group of message/friend_list with is_qun 1.
 */
public class GroupListBean {
    private int gid;
    private String gname;
    /**
     * is_top is kept as an int; this class gives its values no meaning.
     */
    private int is_top;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }
}
