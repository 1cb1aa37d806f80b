/*
 * Groups a contract's total and received amounts, its file, and the list of received payments that
 * ProjectContractAdapter shows.
 */
package com.obvolio.honghu.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Contract of project/projecthetong: amounts as text, the contract file and the payment list.
 */
public class ProjectContractBean {
    /**
     * Both amounts are text, so they are shown as given and must be parsed before any arithmetic.
     */
    private String project_cash;
    private String yishou_cash;
    /**
     * The file's name and url; HetongBean is Serializable while the outer class is not, so the
     * file alone can be put into an Intent extra or Bundle.
     */
    private HetongBean hetong;
    private List<DataBean> data;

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

    public HetongBean getHetong() {
        return hetong;
    }

    public void setHetong(HetongBean hetong) {
        this.hetong = hetong;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class HetongBean implements Serializable {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One received payment. cash and create_time are text, and ProjectContractAdapter puts a plus
     * sign in front of cash.
     */
    public static class DataBean {
        private String name;
        private String cash;
        private String create_time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCash() {
            return cash;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
