/*
 * Holds one text value from the server, kept as received with no parsing.
 */
package com.obvolio.honghu.client.bean;

/**
 * Page text of user/getsetting (HTML).
 */
public class AboutBean {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
