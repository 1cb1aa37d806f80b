/*
 * Request body for addGroupNotice: an integer id and content text.
 */
package com.obvolio.honghu.client.https.body;

public class AddGroupNoticeBody {

    private int id;
    private String content;

    public AddGroupNoticeBody(int id, String content) {
        this.id = id;
        this.content = content;
    }
}
