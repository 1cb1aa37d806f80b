/*
 * Request body for callGroup; the sid list is stored by reference, so later changes to the
 * caller's list show in the body.
 */
package com.obvolio.honghu.client.https.body;

import java.util.List;

public class CallGroupBody {

    //群id
    private int qid;
    //接收人id
    private List<Integer> sid;
    private int type;

    public CallGroupBody(int qid, List<Integer> sid, int type) {
        this.qid = qid;
        this.sid = sid;
        this.type = type;
    }
}
