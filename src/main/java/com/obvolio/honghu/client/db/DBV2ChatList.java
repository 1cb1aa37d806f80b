/*
 * LitePal row for one entry of the conversation list. It is also Serializable, and Comparable so
 * that sorting a list of rows puts them in the order the class comment gives.
 */
package com.obvolio.honghu.client.db;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * One conversation of the account userId: toUserId is the peer user (type 1) or the group (type 2);
 * lastTime in seconds; top 1 = pinned. Natural order: pinned rows first, then the latest first.
 */
public class DBV2ChatList extends LitePalSupport implements Serializable, Comparable<DBV2ChatList> {
    private int userId;
    private int toUserId;
    private int type;
    private String lastMsg;
    private long lastTime;
    private int top;
    /**
     * Has a setter but no getter, and compareTo does not use it, so it has no effect on the order.
     */
    private int sort;
    private int waitReadNo;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Returns the stored int rather than a boolean.
     */
    public int isTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getWaitReadNo() {
        return waitReadNo;
    }

    public void setWaitReadNo(int waitReadNo) {
        this.waitReadNo = waitReadNo;
    }

    @Override
    public int compareTo(DBV2ChatList o) {
        // Pinned first: with this.top 1 and o.top 0, o.top - top is -1, so this row sorts ahead.
        if (top != o.top) {
            return o.top - top;
        }
        // Same top: lastTime 200 against 100 gives Long.compare(100, 200) = -1, so the later row
        // comes first. Equal times give 0.
        return Long.compare(o.lastTime, lastTime);
    }
}
