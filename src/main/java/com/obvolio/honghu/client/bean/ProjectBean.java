/*
 * Serializable holder for one project entry, with plain getters and setters over ten fields, so it
 * can be passed whole in an Intent or Bundle.
 */
package com.obvolio.honghu.client.bean;

import java.io.Serializable;

public class ProjectBean implements Serializable {

    /**
     * The fields carry no validation: unset strings read back as null and unset ints as 0, so
     * callers cannot tell a real 0 from an absent value.
     */
    private int project_id;
    private String project_name;
    /**
     * qianyue_time and end_time are kept as raw strings, so any date parsing or comparison is left
     * to the caller.
     */
    private String qianyue_time;
    private String end_time;
    private String proMan_name;
    /**
     * is_zanting and type are untyped ints, and nothing here limits which values they may hold.
     */
    private int is_zanting;
    private int type;
    private String sell_name;
    private int zhouqi;
    private int shengyu;

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getQianyue_time() {
        return qianyue_time;
    }

    public void setQianyue_time(String qianyue_time) {
        this.qianyue_time = qianyue_time;
    }

    public String getProMan_name() {
        return proMan_name;
    }

    public void setProMan_name(String proMan_name) {
        this.proMan_name = proMan_name;
    }

    public int getIs_zanting() {
        return is_zanting;
    }

    public void setIs_zanting(int is_zanting) {
        this.is_zanting = is_zanting;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProject_id() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public String getSell_name() {
        return sell_name;
    }

    public void setSell_name(String sell_name) {
        this.sell_name = sell_name;
    }

    public int getZhouqi() {
        return zhouqi;
    }

    public void setZhouqi(int zhouqi) {
        this.zhouqi = zhouqi;
    }

    public int getShengyu() {
        return shengyu;
    }

    public void setShengyu(int shengyu) {
        this.shengyu = shengyu;
    }
}
