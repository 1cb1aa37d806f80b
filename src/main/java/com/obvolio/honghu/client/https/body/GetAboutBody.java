/*
 * Request body for getAbout; type is ABOUT 1 or AGREEMENT 2.
 */
package com.obvolio.honghu.client.https.body;

public class GetAboutBody {

    public static final int ABOUT = 1;
    public static final int AGREEMENT = 2;

    private int type;

    public GetAboutBody(int type) {
        this.type = type;
    }
}
