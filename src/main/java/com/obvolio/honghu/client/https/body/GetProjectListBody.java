/*
 * Paged project-list request: page and the fixed limit of 30 come from BaseListBody, plus a type
 * of ING 1 or FINISH 2.
 */
package com.obvolio.honghu.client.https.body;

public class GetProjectListBody extends BaseListBody {

    public static final int FINISH = 2;
    public static final int ING = 1;

    //1 进行中 2 已完结
    private int type;

    public GetProjectListBody(int page, int type) {
        super(page);
        this.type = type;
    }
}
