/*
 * Extends the login body with a code; ApiServer also sends it for resetPassword.
 */
package com.obvolio.honghu.client.https.body;

public class RegisterBody extends LoginBody {

    private String code;

    public RegisterBody(String phone, String password, String code) {
        super(phone, password);
        this.code = code;
    }
}
