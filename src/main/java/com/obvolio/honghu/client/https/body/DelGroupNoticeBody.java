/*
 * Request body for delGroupNotice holding two integers, id and gid.
 */
package com.obvolio.honghu.client.https.body;

public class DelGroupNoticeBody {

    private int id;
    private int gid;

    public DelGroupNoticeBody(int id, int gid) {
        this.id = id;
        this.gid = gid;
    }
}
