/*
 * Request body for makeFriend: an id plus a type of AGREE 1 or REFUSE 2.
 */
package com.obvolio.honghu.client.https.body;

public class MakeFriendBody {

    public static final int AGREE = 1;
    public static final int REFUSE = 2;

    private int id;
    //1同意 2拒绝
    private int type;
    private String desc;

    public MakeFriendBody(int id, int type) {
        this.id = id;
        this.type = type;
        // desc is always empty, since this is the only constructor.
        this.desc = "";
    }
}
