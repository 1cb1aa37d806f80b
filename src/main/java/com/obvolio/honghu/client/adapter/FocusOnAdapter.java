/*
 * Fills each item_focus_on row from a FocusOnBean by setting the company name and the url text;
 * the list passed in becomes the adapter's data.
 */
package com.obvolio.honghu.client.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.FocusOnBean;

import java.util.List;

/**
 * Followed companies: name and site address per row.
 */
public class FocusOnAdapter extends BaseQuickAdapter<FocusOnBean, BaseViewHolder> {

    public FocusOnAdapter(List<FocusOnBean> list) {
        super(R.layout.item_focus_on, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, FocusOnBean bean) {
        // Both values are shown as received, with no formatting or fallback.
        holder.setText(R.id.tvCompanyName, bean.getCompany_name())
                .setText(R.id.tvCompanyUrl, bean.getUrl());
    }
}
