/*
 * Request body for LoginByWX carrying one code string.
 */
package com.obvolio.honghu.client.https.body;

public class LoginByWXBody {

    private String code;

    public LoginByWXBody(String code) {
        this.code = code;
    }
}
