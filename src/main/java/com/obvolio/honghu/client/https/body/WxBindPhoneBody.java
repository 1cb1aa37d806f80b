/*
 * Request body for wxBindPhone holding phone, password, a numeric userId and a code, all stored
 * without checks.
 */
package com.obvolio.honghu.client.https.body;

public class WxBindPhoneBody {

    private String phone;
    private String password;
    private int userId;
    private String code;

    public WxBindPhoneBody(String phone, String password, int userId, String code) {
        this.phone = phone;
        this.password = password;
        this.userId = userId;
        this.code = code;
    }
}
