/*
 * Request body for getGroupList carrying one integer is_qun.
 */
package com.obvolio.honghu.client.https.body;

public class GetGroupListBody {

    private int is_qun;

    public GetGroupListBody(int is_qun) {
        this.is_qun = is_qun;
    }
}
