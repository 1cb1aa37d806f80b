/*
 * Describes the shape of pushed chat messages: the outer class holds only the bus tag, and its
 * nested static classes model one message and its parts. A DataBean carries the common fields plus
 * optional sub-objects for the sender, the group, a file, a card, a call and a system notice, and
 * any part the data leaves out stays null. Field names follow the keys of the pushed data, so
 * renaming one changes what gets filled.
 */
package com.obvolio.honghu.client.tcp;

/**
 * Messages the server pushes as {"type":2,"data":[DataBean...]}. MessageService posts each
 * DataBean on the bus under TAG.
 */
public class SocketReceiveMsgBean {
    /**
     * Bus tag that subscribers must use to receive the DataBean objects that MessageService posts.
     */
    public static final String TAG = "TAG_SOCKET_MESSAGE";

    /**
     * One pushed message. Readers should null-check each sub-object before use, since only those
     * present in the data are set.
     */
    public static class DataBean {
        /**
         * Same key as the is_team of SocketSendBodyBean, where 0 means one-to-one and 1 means
         * group.
         */
        private int is_team;
        private int msgType;
        /**
         * A long, so second or millisecond values both fit; DBV2ChatLog stores its timestamp in
         * seconds.
         */
        private long timestamp;
        private String msg;
        private UinfoBean uinfo;
        private TeamInfoBean teamInfo;
        /**
         * Shares the FileInfo type with outgoing bodies, so its fileType codes (1 picture, 2
         * video, 3 voice, 4 other) are the same in both directions.
         */
        private FileInfo fileInfo;
        private GraphicInfo graphic;
        /**
         * The lower-case i matches the received key "avinfo"; outgoing bodies spell it avInfo.
         */
        private Avinfo avinfo;
        private SystemInfoBean systemInfo;

        public int getIs_team() {
            return is_team;
        }

        public void setIs_team(int is_team) {
            this.is_team = is_team;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public UinfoBean getUinfo() {
            return uinfo;
        }

        public void setUinfo(UinfoBean uinfo) {
            this.uinfo = uinfo;
        }

        public TeamInfoBean getTeamInfo() {
            return teamInfo;
        }

        public void setTeamInfo(TeamInfoBean teamInfo) {
            this.teamInfo = teamInfo;
        }

        public FileInfo getFileInfo() {
            return fileInfo;
        }

        public void setFileInfo(FileInfo fileInfo) {
            this.fileInfo = fileInfo;
        }

        public GraphicInfo getGraphic() {
            return graphic;
        }

        public void setGraphic(GraphicInfo graphic) {
            this.graphic = graphic;
        }

        public Avinfo getAvinfo() {
            return avinfo;
        }

        public void setAvinfo(Avinfo avinfo) {
            this.avinfo = avinfo;
        }

        public SystemInfoBean getSystemInfo() {
            return systemInfo;
        }

        public void setSystemInfo(SystemInfoBean systemInfo) {
            this.systemInfo = systemInfo;
        }
    }

    /**
     * Person data whose id, name, avatar and remarks line up with the columns of DBV2ChatUser.
     */
    public static class UinfoBean {
        private int id;
        private String name;
        private String avatar;
        private String remarks;
        private int sid;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }
    }

    /**
     * Group data holding teamID, name and teamNo as given in the pushed message.
     */
    public static class TeamInfoBean {
        private int teamID;
        private String name;
        private int teamNo;

        public int getTeamID() {
            return teamID;
        }

        public void setTeamID(int teamID) {
            this.teamID = teamID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTeamNo() {
            return teamNo;
        }

        public void setTeamNo(int teamNo) {
            this.teamNo = teamNo;
        }
    }

    /**
     * Notice data: title and describe match DBV2ChatSystem columns, while other has no column of
     * the same name there.
     */
    public static class SystemInfoBean {
        private String title;
        private String describe;
        private String other;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }
    }
}
