/*
 * Request body for joinProject carrying a single project_id.
 */
package com.obvolio.honghu.client.https.body;

public class JoinProjectBody {

    private int project_id;

    public JoinProjectBody(int project_id) {
        this.project_id = project_id;
    }
}
