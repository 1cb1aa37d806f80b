/*
 * Single-id body shared by logoutGroup, getGroupName, scanCodeAdd and getGroupNoticeList.
 */
package com.obvolio.honghu.client.https.body;

public class LogoutGroupBody {

    private int id;

    public LogoutGroupBody(int id) {
        this.id = id;
    }
}
