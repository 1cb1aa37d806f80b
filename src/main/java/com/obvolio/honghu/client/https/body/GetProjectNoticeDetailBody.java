/*
 * Single notifi_id body shared by notice detail, agree and refuse.
 */
package com.obvolio.honghu.client.https.body;

public class GetProjectNoticeDetailBody {

    private int notifi_id;

    public GetProjectNoticeDetailBody(int notifi_id) {
        this.notifi_id = notifi_id;
    }
}
