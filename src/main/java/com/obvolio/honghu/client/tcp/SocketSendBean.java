package com.obvolio.honghu.client.tcp;

import com.blankj.utilcode.util.SPUtils;

/**
 * Envelope of every frame the client sends: the account that sends it (as login stored it) and the
 * body.
 */
public class SocketSendBean<T> {
    private int userId;
    private String token;
    private T body;

    public SocketSendBean(T body) {
        this.userId = SPUtils.getInstance().getInt("user_id");
        this.token = SPUtils.getInstance().getString("token");
        this.body = body;
    }
}
