/*
 * Request body for changeGroupName: an integer id and the new name.
 */
package com.obvolio.honghu.client.https.body;

public class ChangeGroupNameBody {

    private int id;
    private String name;

    public ChangeGroupNameBody(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
