/*
 * Request body for getFriendList carrying one integer is_qun.
 */
package com.obvolio.honghu.client.https.body;

public class FriendListBody {

    private int is_qun;

    public FriendListBody(int is_qun) {
        this.is_qun = is_qun;
    }
}
