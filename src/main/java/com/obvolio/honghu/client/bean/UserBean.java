/*
 * Holds one user from a search result: numeric id, name, avatar address and number.
 */
package com.obvolio.honghu.client.bean;

/**
 * One user found by message/search_user.
 */
public class UserBean {
    private int id;
    private String name;
    private String avatar;
    /**
     * number is text and separate from the numeric id.
     */
    private String number;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
