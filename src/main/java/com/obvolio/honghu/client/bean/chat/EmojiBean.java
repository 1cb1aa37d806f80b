package com.obvolio.honghu.client.bean.chat;

/**
 * One emoji of the chat emoji grid.
 */
public class EmojiBean {
    private String charX;

    public String getCharX() {
        return charX;
    }

    public void setCharX(String charX) {
        this.charX = charX;
    }
}
