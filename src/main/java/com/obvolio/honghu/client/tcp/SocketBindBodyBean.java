/*
 * Carries a single integer type, fixed when the object is built.
 */
package com.obvolio.honghu.client.tcp;

public class SocketBindBodyBean {
    private int type;

    public SocketBindBodyBean(int type) {
        this.type = type;
    }
}
