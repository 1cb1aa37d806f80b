/*
 * Binds each group bean to an item_group_list row, showing its name from getGname and an avatar
 * that GroupAvatarUtil draws into the row's ImageView.
 */
package com.obvolio.honghu.client.adapter.chat;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.chat.GroupListBean;
import com.obvolio.honghu.client.util.GroupAvatarUtil;

import java.util.List;

/**
 * 群列表
 */
public class GroupListAdapter extends BaseQuickAdapter<GroupListBean, BaseViewHolder> {
    public GroupListAdapter(@Nullable List<GroupListBean> data) {
        super(R.layout.item_group_list, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GroupListBean item) {
        ImageView view = helper.getView(R.id.ivGroupAvatar);
        // The avatar is derived from the group id, not loaded from a field on the bean.
        GroupAvatarUtil.getGroupAvatar(item.getGid(), view);

        helper.setText(R.id.tvGroupName, item.getGname());
    }
}
