/*
 * Fills each item_project_contract row with a payment's name, creation time and signed amount.
 */
package com.obvolio.honghu.client.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.ProjectContractBean;

import java.util.List;

/**
 * Payments received on a contract: name, date and amount, e.g. "1200" shows as "+1200".
 */
public class ProjectContractAdapter extends BaseQuickAdapter<ProjectContractBean.DataBean, BaseViewHolder> {

    public ProjectContractAdapter(List<ProjectContractBean.DataBean> list) {
        super(R.layout.item_project_contract, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProjectContractBean.DataBean bean) {
        // cash is text, so no number formatting happens; "1200.50" shows as "+1200.50".
        holder.setText(R.id.tvContractPayName, bean.getName())
                .setText(R.id.tvContractPayTime, bean.getCreate_time())
                .setText(R.id.tvContractPayCash, String.format("+%s", bean.getCash()));
    }
}
