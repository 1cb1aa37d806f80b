/*
 * Holds another user's profile: id, name, avatar, a sex code, bz, position name and a source code.
 * All values are kept as received.
 */
package com.obvolio.honghu.client.bean;

/**
 * Profile of message/get_user_info: sex 0 hidden, 1 male, 2 female; source tells how the user was met.
 */
public class UserDetailBean {
    private int id;
    private String name;
    private String avatar;
    /**
     * An int default of 0, so a missing sex reads as hidden.
     */
    private int sex;
    private String bz;
    private String position_name;
    /**
     * The source values are not mapped here, so any reader must turn the code into a meaning
     * itself.
     */
    private int source;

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
