/*
 * Binds each emoji bean to an item_emoji cell by putting its getCharX text into the itemEmoji
 * view.
 */
package com.obvolio.honghu.client.adapter.chat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.chat.EmojiBean;

import java.util.List;

/**
 * 表情适配器
 */
public class EmojiAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {
    /**
     * The data list may be null and is handed straight to BaseQuickAdapter.
     */
    public EmojiAdapter(@Nullable List<EmojiBean> data) {
        super(R.layout.item_emoji, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EmojiBean item) {
        helper.setText(R.id.itemEmoji, item.getCharX());
    }

}
