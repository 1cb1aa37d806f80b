/*
 * Binds project notices to rows showing title, receiver names, creation time and a status badge.
 * The badge text and colours come from the notice's numeric type. Tapping a row opens the notice
 * detail screen for that notice's id.
 */
package com.obvolio.honghu.client.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.ProjectNoticeBean;
import com.obvolio.honghu.client.ui.project.ProjectNoticeDetailActivity;

import java.util.List;

public class ProjectNoticeAdapter extends BaseQuickAdapter<ProjectNoticeBean, BaseViewHolder> {

    public ProjectNoticeAdapter(List<ProjectNoticeBean> list) {
        super(R.layout.activity_project_notice_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProjectNoticeBean bean) {
        holder.setText(R.id.tv_title, bean.getTitle())
                .setText(R.id.tv_users, bean.getReceive_name())
                .setText(R.id.tv_date, bean.getCreate_time());

        TextView tv_status = holder.getView(R.id.tv_status);
        // Type 0 means pending review, 1 approved and 2 rejected, and each sets its own background
        // and text colour pair. Any other value matches no case, so a recycled row keeps the badge
        // text and colours of the item it showed before.
        switch (bean.getType()) {
            case 0:
                tv_status.setText("待审核");
                tv_status.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_divide_work_pass));
                tv_status.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_divide_work_pass));
                break;
            case 1:
                tv_status.setText("已通过");
                tv_status.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_divide_work_timeout));
                tv_status.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_divide_work_timeout));
                break;
            case 2:
                tv_status.setText("已拒绝");
                tv_status.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_divide_work_ing));
                tv_status.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_divide_work_ing));
                break;
        }

        // Replaced on every bind so the listener captures the bean now shown; it passes only the
        // notice id to the detail screen.
        holder.itemView.setOnClickListener(v -> {
            ProjectNoticeDetailActivity.startProjectNoticeDetailActivity(getContext(), bean.getId());
        });
    }
}
