/*
 * Holds an image check: the kind of image to pick and the candidate images. Each image has an id,
 * a url and a selection flag that PopForgetAdapter reads to show or hide a tick.
 */
package com.obvolio.honghu.client.bean;

import java.util.List;

/**
 * Image check of web/get_rand_imgs: the user ticks the images of type_name.
 * ImgsBean.select is kept on the client only.
 */
public class ImageCodeBean {
    private String type_name;
    private List<ImgsBean> imgs;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public List<ImgsBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImgsBean> imgs) {
        this.imgs = imgs;
    }

    public static class ImgsBean {
        /**
         * Identifies the image separately from its url.
         */
        private String img_id;
        private String img_url;
        /**
         * Defaults to false, so every image starts unticked after parsing until the screen flips
         * it.
         */
        private boolean select;

        public String getImg_id() {
            return img_id;
        }

        public void setImg_id(String img_id) {
            this.img_id = img_id;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
