/*
 * Carries one followed company's name and site address, which FocusOnAdapter reads to fill a row;
 * the fields are plain strings with no checks.
 */
package com.obvolio.honghu.client.bean;

/**
 * One followed company of user/myguanzhu.
 */
public class FocusOnBean {
    private String company_name;
    private String url;

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
