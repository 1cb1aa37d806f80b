/*
 * Request body for addFriend carrying a single integer yid.
 */
package com.obvolio.honghu.client.https.body;

public class AddFriendBody {

    private int yid;

    public AddFriendBody(int yid) {
        this.yid = yid;
    }
}
