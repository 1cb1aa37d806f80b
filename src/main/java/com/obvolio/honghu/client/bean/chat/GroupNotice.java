/*
 * Holds one group notice: its id, time text and content.
 */
package com.obvolio.honghu.client.bean.chat;

/**
 * One notice of message/qun_notice_list.
 */
public class GroupNotice {
    private int id;
    /**
     * atime is text, kept and shown exactly as received.
     */
    private String atime;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
