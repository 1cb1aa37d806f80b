package com.obvolio.honghu.client.tcp;

/**
 * Call part of a chat message: type 1 video, 2 audio; status 1 dialing, 2 cancel, 3 timeout,
 * 4 refuse, 5 finish, 6 agree, 7 answered elsewhere. Sent under the key "avInfo", received under "avinfo".
 */
public class Avinfo {
    private int type;
    private int status;
    private String sign;
    private String appid;
    private int room_id;
    private int peoNum;
    private String userIds;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getPeoNum() {
        return peoNum;
    }

    public void setPeoNum(int peoNum) {
        this.peoNum = peoNum;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }
}
