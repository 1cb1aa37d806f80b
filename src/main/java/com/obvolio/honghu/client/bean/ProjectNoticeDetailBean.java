package com.obvolio.honghu.client.bean;

/**
 * Notice of project/tongzhidetail: content is HTML or a file URL; type 0 awaits agree or refuse.
 */
public class ProjectNoticeDetailBean {
    private String content;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
