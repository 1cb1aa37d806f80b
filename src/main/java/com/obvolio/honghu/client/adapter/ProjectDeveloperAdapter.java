/*
 * Binds each developer bean to a row with its avatar, its name and an "ID:" label. Tapping the row
 * opens the contact detail screen for that bean's id.
 */
package com.obvolio.honghu.client.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.ProjectDeveloperBean;
import com.obvolio.honghu.client.ui.chat.TXLDetailActivity;
import com.obvolio.honghu.client.util.GlideUtil;

import java.util.List;

public class ProjectDeveloperAdapter extends BaseQuickAdapter<ProjectDeveloperBean, BaseViewHolder> {

    public ProjectDeveloperAdapter(List<ProjectDeveloperBean> list) {
        super(R.layout.activity_project_developer_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProjectDeveloperBean bean) {

        GlideUtil.getInstance().showAvatar(getContext(), bean.getAvatar(), holder.getView(R.id.ivAvatar));

        // The number is formatted with %s, so 1024 shows as "ID:1024" and a null number shows as
        // "ID:null".
        holder.setText(R.id.tvUserName, bean.getName())
                .setText(R.id.tvUserID, String.format("ID:%s", bean.getNumber()));

        // The click listener is replaced on every bind, so a recycled row always opens the bean it
        // currently shows.
        holder.itemView.setOnClickListener(v -> {
            TXLDetailActivity.startTXLDetailActivity(getContext(), bean.getId());
        });
    }
}
