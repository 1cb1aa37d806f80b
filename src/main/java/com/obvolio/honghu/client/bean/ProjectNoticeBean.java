/*
 * Holds one project notice row: its id, title, receiver name, creation time text and answer state.
 */
package com.obvolio.honghu.client.bean;

/**
 * One notice of project/tongzhihanlist; type 0 pending, 1 agreed, 2 refused.
 */
public class ProjectNoticeBean {
    private int id;
    private String title;
    private String receive_name;
    /**
     * Creation time as text, shown as given.
     */
    private String create_time;
    /**
     * An int field defaults to 0, so the notice reads as pending until a value is set.
     */
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReceive_name() {
        return receive_name;
    }

    public void setReceive_name(String receive_name) {
        this.receive_name = receive_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
