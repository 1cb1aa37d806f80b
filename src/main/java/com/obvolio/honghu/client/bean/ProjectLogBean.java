package com.obvolio.honghu.client.bean;

import com.lwkandroid.widget.ninegridview.NineGridBean;
import java.util.List;

/**
 * Row of the project log list, built in code: a day row (title = Unix seconds, isToday) or an entry row
 * (title = name, content, data = pictures).
 */
public class ProjectLogBean {
    private String title;
    private String content;
    private int isToday;
    private List<NineGridBean> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsToday() {
        return isToday;
    }

    public void setIsToday(int isToday) {
        this.isToday = isToday;
    }

    public List<NineGridBean> getData() {
        return data;
    }

    public void setData(List<NineGridBean> data) {
        this.data = data;
    }
}
