/*
 * LitePal row with the title, description and url of one system message, tied to its message row
 * by msgId. All four fields have setters and none has a getter in this class.
 */
package com.obvolio.honghu.client.db;


import org.litepal.crud.LitePalSupport;

/**
 * System message part of the DBV2ChatLog row msgId.
 */
public class DBV2ChatSystem extends LitePalSupport {
    private long msgId;
    private String title;
    private String describe;
    private String url;

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
