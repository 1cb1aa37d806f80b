/*
 * Request body for delFriend carrying one integer id.
 */
package com.obvolio.honghu.client.https.body;

public class DelFriendBody {

    private int id;

    public DelFriendBody(int id) {
        this.id = id;
    }
}
