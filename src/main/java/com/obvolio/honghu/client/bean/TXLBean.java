/*
 * Holds one contact or group member: id, name, avatar, phone, an owner flag, and a selection flag
 * for pick lists. It is Serializable, so instances can be passed in Intent extras.
 */
package com.obvolio.honghu.client.bean;

import java.io.Serializable;

/**
 * A contact or group member (message/friend_list, message/get_group_peo). selected is kept on the client only.
 */
public class TXLBean implements Serializable {
    private int id;
    private String name;
    private String avatar;
    private String phone;
    /**
     * Kept as an int flag exactly as received; this class gives its values no meaning.
     */
    private int is_owner;
    /**
     * Defaults to false, so a freshly parsed list starts with nothing selected.
     */
    private boolean selected;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(int is_owner) {
        this.is_owner = is_owner;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
