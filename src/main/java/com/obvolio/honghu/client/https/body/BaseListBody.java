/*
 * Paging request body; the constructor fixes limit at 30 per page.
 */
package com.obvolio.honghu.client.https.body;

public class BaseListBody {

    private int page;
    private int limit;

    public BaseListBody(int page) {
        this.page = page;
        limit = 30;
    }
}
