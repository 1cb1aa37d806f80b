/*
 * Single project_id body shared by six project endpoints in ApiServer.
 */
package com.obvolio.honghu.client.https.body;

public class ProjectBody {

    private int project_id;

    public ProjectBody(int project_id) {
        this.project_id = project_id;
    }
}
