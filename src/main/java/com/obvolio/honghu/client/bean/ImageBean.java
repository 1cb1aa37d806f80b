package com.obvolio.honghu.client.bean;

/**
 * A stored file: title is its name or key, url where it is served.
 */
public class ImageBean {
    private String title;
    private String url;

    public ImageBean() {
    }

    public ImageBean(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
