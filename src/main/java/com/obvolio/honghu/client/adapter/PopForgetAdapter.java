package com.obvolio.honghu.client.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.ImageCodeBean;
import com.obvolio.honghu.client.util.GlideUtil;

import java.util.List;

/**
 * Image check grid: each image with a tick shown while it is selected. PopForget flips the
 * selection on tap.
 */
public class PopForgetAdapter extends BaseQuickAdapter<ImageCodeBean.ImgsBean, BaseViewHolder> {

    public PopForgetAdapter(List<ImageCodeBean.ImgsBean> list) {
        super(R.layout.item_pop_forget, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageCodeBean.ImgsBean bean) {
        GlideUtil.getInstance().show(getContext(), bean.getImg_url(), holder.getView(R.id.ivCodeImage));
        holder.setGone(R.id.ivCodeSelect, !bean.isSelect());
    }
}
