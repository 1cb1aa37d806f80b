/*
 * Request body for createGroup: ids list, stored by reference, plus the name.
 */
package com.obvolio.honghu.client.https.body;

import java.util.List;

public class CreateGroupBody {

    private List<Integer> ids;
    private String name;

    public CreateGroupBody(List<Integer> ids, String name) {
        this.ids = ids;
        this.name = name;
    }
}
