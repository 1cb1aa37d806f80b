/*
 * Holds the signed-in user's avatar, name, number and sex code. It is Serializable, so it can be
 * passed between screens in an Intent extra.
 */
package com.obvolio.honghu.client.bean;

import java.io.Serializable;

/**
 * Own profile of user/userinfo.
 */
public class UserInfoBean implements Serializable {
    private String avatar;
    private String name;
    private String number;
    /**
     * Sex code as an int; it reads as 0 until set.
     */
    private int sex;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
