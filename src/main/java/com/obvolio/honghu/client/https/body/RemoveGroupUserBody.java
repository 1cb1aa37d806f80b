/*
 * Request body for removeGroupUser: an id and an ids list stored by reference.
 */
package com.obvolio.honghu.client.https.body;

import java.util.List;

public class RemoveGroupUserBody {

    private int id;
    private List<Integer> ids;

    public RemoveGroupUserBody(int id, List<Integer> ids) {
        this.id = id;
        this.ids = ids;
    }
}
