/*
 * Holds a project's info rows and its pictures. The pictures reuse ImageBean, so each one has a
 * title and a url.
 */
package com.obvolio.honghu.client.bean;

import java.util.List;

/**
 * Project info of project/projectinfo: rows (a row with a url opens that file) and pictures.
 */
public class ProjectInfoBean {
    private List<DataBean> data;
    private List<ImageBean> imgs;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<ImageBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageBean> imgs) {
        this.imgs = imgs;
    }

    /**
     * One row holds a label, its value, and an optional url; a row without a url is plain text.
     */
    public static class DataBean {
        private String name;
        private String info;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
