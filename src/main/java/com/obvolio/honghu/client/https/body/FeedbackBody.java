/*
 * Request body for feedback: content text and an ImageBean list that is stored by reference, not
 * copied.
 */
package com.obvolio.honghu.client.https.body;

import com.obvolio.honghu.client.bean.ImageBean;

import java.util.List;

public class FeedbackBody {

    private String content;
    private List<ImageBean> imgs;

    public FeedbackBody(String content, List<ImageBean> imgs) {
        this.content = content;
        this.imgs = imgs;
    }
}
