package com.obvolio.honghu.client.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.crud.LitePalSupport;

/**
 * One chat message of the account userId with toUserId (type 1 user, 2 group; teamUserId = the group
 * member who sent it). sendType 1 sent by me, 2 received, 0 notice; it is also the row's item type in
 * ChatAdapter (1 right, 2 left, 0 center). timestamp in seconds.
 */
public class DBV2ChatLog extends LitePalSupport implements MultiItemEntity {
    private int userId;
    private int toUserId;
    private int teamUserId;
    private int type;
    private int sendType;
    private int msgType;
    private String msg;
    private int isRead;
    private long timestamp;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public int getTeamUserId() {
        return teamUserId;
    }

    public void setTeamUserId(int teamUserId) {
        this.teamUserId = teamUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getItemType() {
        return sendType;
    }
}
