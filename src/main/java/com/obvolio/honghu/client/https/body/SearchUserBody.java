/*
 * Request body for searchUser carrying one search string, cont.
 */
package com.obvolio.honghu.client.https.body;

public class SearchUserBody {

    private String cont;

    public SearchUserBody(String cont) {
        this.cont = cont;
    }
}
