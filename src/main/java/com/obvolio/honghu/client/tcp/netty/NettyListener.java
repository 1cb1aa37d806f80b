/*
 * Callback contract for reporting a connection's status as the codes below and for handing over
 * each received message object.
 */
package com.obvolio.honghu.client.tcp.netty;

public interface NettyListener {

    /**
     * 回调状态码
     */
    int STATUS_CONNECT_SUCCESS = 1;
    int STATUS_CONNECT_CLOSED = 0;
    int STATUS_CONNECT_ERROR = 0;

    /**
     * 监听服务连接状态
     * @param statusCode
     */
    void onServiceStatusConnectChanged(int statusCode);

    /**
     * 接收消息
     * @param byteBuf
     */
    void onMessageResponse(Object byteBuf);

}
