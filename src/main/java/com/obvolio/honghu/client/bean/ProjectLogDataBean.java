/*
 * Holds one log entry: the author name, the text, and the attached pictures as ImageBean title and
 * url pairs.
 */
package com.obvolio.honghu.client.bean;

import java.util.List;

/**
 * One entry of a project/projectlog day.
 */
public class ProjectLogDataBean {
    /**
     * The name of the entry's author as received.
     */
    private String name;
    private String content;
    private List<ImageBean> imgs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImageBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageBean> imgs) {
        this.imgs = imgs;
    }
}
