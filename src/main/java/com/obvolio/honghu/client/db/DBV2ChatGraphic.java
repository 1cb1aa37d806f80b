/*
 * LitePal row with the title, thumbnail, description and link of one card message, mirroring the
 * fields of GraphicInfo plus msgId.
 */
package com.obvolio.honghu.client.db;


import org.litepal.crud.LitePalSupport;

/**
 * Card part of the DBV2ChatLog row msgId.
 */
public class DBV2ChatGraphic extends LitePalSupport {
    /**
     * Write-only here, with a setter and no getter; it ties the card to its message row.
     */
    private long msgId;
    private String title;
    private String thumb;
    private String describe;
    private String url;

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
