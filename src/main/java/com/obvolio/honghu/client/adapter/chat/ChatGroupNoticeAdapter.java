/*
 * Lists group notices, binding each GroupNotice into one item_chat_group_notice row that shows its
 * time and its content.
 */
package com.obvolio.honghu.client.adapter.chat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.chat.GroupNotice;

import java.util.List;

public class ChatGroupNoticeAdapter extends BaseQuickAdapter<GroupNotice, BaseViewHolder> {

    public ChatGroupNoticeAdapter(List<GroupNotice> data) {
        super(R.layout.item_chat_group_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupNotice item) {
        // atime fills tvNameTime as given, and content fills tvContent.
        helper.setText(R.id.tvNameTime, item.getAtime())
                .setText(R.id.tvContent, item.getContent());
    }
}
