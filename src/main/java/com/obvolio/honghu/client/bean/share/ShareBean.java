package com.obvolio.honghu.client.bean.share;

/**
 * A file shared into a chat: rid is the user (type 1) or group (type 2) it goes to, userName its
 * name; shareName and shareUrl are first the local file, then the uploaded one.
 */
public class ShareBean {
    private int rid;
    private String userName;
    private String shareName;
    private String shareUrl;
    private int type;

    public ShareBean(int rid, String userName, String shareName, String shareUrl, int type) {
        this.rid = rid;
        this.userName = userName;
        this.shareName = shareName;
        this.shareUrl = shareUrl;
        this.type = type;
    }

    public int getRid() {
        return rid;
    }

    public String getUserName() {
        return userName;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getType() {
        return type;
    }
}
