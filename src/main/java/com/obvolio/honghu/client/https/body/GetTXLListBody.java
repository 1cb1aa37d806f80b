/*
 * Request body that carries one integer is_qun field and nothing else.
 */
package com.obvolio.honghu.client.https.body;

public class GetTXLListBody {

    private int is_qun;

    public GetTXLListBody(int is_qun) {
        this.is_qun = is_qun;
    }
}
