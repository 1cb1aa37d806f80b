package com.obvolio.honghu.client.https.body;

import java.util.List;

/**
 * sendtype is meant to be REGISTER, UPDATE_PASSWORD or BIND_PHONE; the types list is kept by
 * reference.
 */
public class SendSmsBody {

    public static final int REGISTER = 1;
    public static final int UPDATE_PASSWORD = 2;
    public static final int BIND_PHONE = 3;

    private String phone;
    private int sendtype;
    private List<String> types;

    public SendSmsBody(String phone, int sendtype, List<String> types) {
        this.phone = phone;
        this.sendtype = sendtype;
        this.types = types;
    }
}
