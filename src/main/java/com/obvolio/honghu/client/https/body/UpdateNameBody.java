/*
 * Request body for updateName carrying one name string.
 */
package com.obvolio.honghu.client.https.body;

public class UpdateNameBody {

    private String name;

    public UpdateNameBody(String name) {
        this.name = name;
    }
}
