/*
 * Serializable holder for one project's detail figures, with plain getters and setters; it has no
 * logic of its own.
 */
package com.obvolio.honghu.client.bean;

import java.io.Serializable;

public class ProjectDetailBean implements Serializable {
    private int id;
    private String name;
    /**
     * Both amounts are stored as strings, so arithmetic on them needs parsing by the caller, and
     * an unset amount reads back as null rather than zero.
     */
    private String project_cash;/**应收款*/
    private String yishou_cash;/**已收款*/
    private int type;
    /**
     * Unset ints stay at Java's default of 0.
     */
    private int sy_day;//剩余天数
    private int tzNum;//投资人数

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

    public String getProject_cash() {
        return project_cash;
    }

    public void setProject_cash(String project_cash) {
        this.project_cash = project_cash;
    }

    public String getYishou_cash() {
        return yishou_cash;
    }

    public void setYishou_cash(String yishou_cash) {
        this.yishou_cash = yishou_cash;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSy_day() {
        return sy_day;
    }

    public void setSy_day(int sy_day) {
        this.sy_day = sy_day;
    }

    public int getTzNum() {
        return tzNum;
    }

    public void setTzNum(int tzNum) {
        this.tzNum = tzNum;
    }
}
