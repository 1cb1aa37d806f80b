package com.obvolio.honghu.client.bean.chat;

import android.widget.ImageView;

/**
 * The icon of one voice message row in ChatAdapter, so the chat screen can show which one plays.
 * itemType 2 is a left row, 1 a right row.
 */
public class ChatAudioStatusBean {
    private ImageView imageView;
    private int position;
    private boolean playing;
    private int itemType;

    public ChatAudioStatusBean(ImageView imageView, int position, boolean playing, int itemType) {
        this.imageView = imageView;
        this.position = position;
        this.playing = playing;
        this.itemType = itemType;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getPosition() {
        return position;
    }

    public int getItemType() {
        return itemType;
    }
}
