/*
 * Request body for delFriendLog carrying one integer id.
 */
package com.obvolio.honghu.client.https.body;

public class DelFriendLogBody {

    private int id;

    public DelFriendLogBody(int id) {
        this.id = id;
    }
}
