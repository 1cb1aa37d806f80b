/*
 * Request body for addGroupUser; the yid list is stored by reference, not copied.
 */
package com.obvolio.honghu.client.https.body;

import java.util.List;

public class AddGroupUserBody {

    private int id;
    private List<Integer> yid;

    public AddGroupUserBody(int id, List<Integer> yid) {
        this.id = id;
        this.yid = yid;
    }
}
