package com.obvolio.honghu.client.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.honghu.client.R;

import java.util.List;

/**
 * The me tab's menu: one row per text (意见反馈, 隐私协议, 关于...).
 */
public class MyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MyAdapter(List<String> list) {
        super(R.layout.item_my, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, String text) {
        holder.setText(R.id.tvMyItem, text);
    }
}
