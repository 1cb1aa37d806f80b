/*
 * Holds what joining a call needs: an app id, a signature and a numeric room id. It is
 * Serializable, so it can be passed in an Intent extra.
 */
package com.obvolio.honghu.client.bean.chat;

import java.io.Serializable;

/**
 * Call credentials of message/call_user and message/call_qun.
 */
public class TRTCSignBean implements Serializable {
    private String appid;
    private String sign;
    /**
     * The room id is an int here, while appid stays text.
     */
    private int room_id;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
