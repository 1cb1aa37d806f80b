/*
 * Request body for callUser: one receiver id and an integer type.
 */
package com.obvolio.honghu.client.https.body;

public class CallUserBody {

    //接收人id
    private int sid;
    private int type;

    public CallUserBody(int sid, int type) {
        this.sid = sid;
        this.type = type;
    }
}
