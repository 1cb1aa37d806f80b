/*
 * Fills each item_project row from a ProjectBean with formatted labels for the manager, seller,
 * date range and day counts.
 */
package com.obvolio.honghu.client.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.ProjectBean;

import java.util.List;

/**
 * Project list row: name, paused mark, manager, seller, sign and end dates, and the days of the
 * term with the days left.
 */
public class ProjectAdapter extends BaseQuickAdapter<ProjectBean, BaseViewHolder> {

    public ProjectAdapter(List<ProjectBean> list) {
        super(R.layout.item_project, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProjectBean bean) {
        // is_zanting 1 shows the pause mark and any other value hides it. The day counts go into
        // %s as returned, so zhouqi 30 and shengyu 12 give 周期30天 剩余12天.
        holder.setText(R.id.tvProjectName, bean.getProject_name())
                .setGone(R.id.tvProjectPause, bean.getIs_zanting() != 1)
                .setText(R.id.tvProjectManager, String.format("项目经理：%s", bean.getProMan_name()))
                .setText(R.id.tvProjectSell, String.format("销售：%s", bean.getSell_name()))
                .setText(R.id.tvProjectTime, String.format("%s 至 %s", bean.getQianyue_time(), bean.getEnd_time()))
                .setText(R.id.tvProjectDays, String.format("周期%s天 剩余%s天", bean.getZhouqi(), bean.getShengyu()));
    }
}
