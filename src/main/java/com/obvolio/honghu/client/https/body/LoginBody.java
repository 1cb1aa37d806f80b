/*
 * Phone and password login body, extended by RegisterBody with a code.
 */
package com.obvolio.honghu.client.https.body;

public class LoginBody {

    private String phone;
    private String password;

    public LoginBody(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
