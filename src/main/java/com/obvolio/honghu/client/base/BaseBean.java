package com.obvolio.honghu.client.base;

/**
 * Envelope of every API answer: code 1 ok, 999 not logged in, any other code refused with msg.
 * data is whatever JSON value the call returns; callers re-serialize it and parse it again.
 */
public class BaseBean {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
