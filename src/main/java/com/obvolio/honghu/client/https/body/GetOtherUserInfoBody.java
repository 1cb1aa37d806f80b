/*
 * Request body for getOtherUserInfo carrying one integer id.
 */
package com.obvolio.honghu.client.https.body;

public class GetOtherUserInfoBody {

    private int id;

    public GetOtherUserInfoBody(int id) {
        this.id = id;
    }
}
