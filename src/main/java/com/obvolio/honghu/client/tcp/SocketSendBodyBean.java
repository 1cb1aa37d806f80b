package com.obvolio.honghu.client.tcp;

/**
 * Body of an outgoing chat or call message (type 2): rid is the user or group it goes to,
 * is_team 0 one-to-one, 1 group; timestamp in seconds.
 */
public class SocketSendBodyBean {
    private int type;
    private int rid;
    private int is_team;
    private int msgType;
    private long timestamp;
    private String msg;
    private FileInfo fileInfo;
    private GraphicInfo graphic;
    private Avinfo avInfo;

    public void setType(int type) {
        this.type = type;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setIs_team(int is_team) {
        this.is_team = is_team;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setGraphic(GraphicInfo graphic) {
        this.graphic = graphic;
    }

    public void setAvInfo(Avinfo avInfo) {
        this.avInfo = avInfo;
    }
}
