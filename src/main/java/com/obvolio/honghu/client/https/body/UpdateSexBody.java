/*
 * Request body for updateSex; type is one of the constants 0, 1 or 2, but the constructor does not
 * check the range.
 */
package com.obvolio.honghu.client.https.body;

public class UpdateSexBody {

    public static final int TYPE_KEEP_SECRET = 0;
    public static final int TYPE_BOY = 1;
    public static final int TYPE_GIRL = 2;

    private int type;

    public UpdateSexBody(int type) {
        this.type = type;
    }
}
