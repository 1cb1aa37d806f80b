/*
 * Request body for getGroupUsers carrying a single group_id.
 */
package com.obvolio.honghu.client.https.body;

public class GetGroupUsersBody {

    private int group_id;

    public GetGroupUsersBody(int group_id) {
        this.group_id = group_id;
    }
}
