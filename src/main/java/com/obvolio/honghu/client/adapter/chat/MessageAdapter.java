/*
 * Renders the conversation list from locally stored DBV2ChatList rows, where type 1 is a
 * one-to-one chat and type 2 a group chat. The type decides which screen a tap opens, and the row
 * is passed to it as "intentData". It also decides where the title and avatar are looked up.
 * Pinned rows get a tinted background and unread counts above zero show a badge. updateData sorts
 * incoming rows, replaces the backing list and refreshes on the UI thread.
 */
package com.obvolio.honghu.client.adapter.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatTeam;
import com.obvolio.honghu.client.db.DBV2ChatUser;
import com.obvolio.honghu.client.ui.chat.ChatActivity;
import com.obvolio.honghu.client.ui.chat.ChatGroupActivity;
import com.obvolio.honghu.client.util.GlideUtil;
import com.obvolio.honghu.client.util.GroupAvatarUtil;
import com.obvolio.honghu.client.util.MessageTimeUtil;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;

import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

public class MessageAdapter extends BaseQuickAdapter<DBV2ChatList, BaseViewHolder> {
    public MessageAdapter(Context context, @Nullable List<DBV2ChatList> data) {
        super(R.layout.fragment_message_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DBV2ChatList item) {
        helper.itemView.setOnClickListener(v -> {
            Intent i = new Intent();
            // Rows of any type other than 1 or 2 do nothing when tapped.
            if (item.getType() == 1) {
                i.setClass(getContext(), ChatActivity.class);
                i.putExtra("intentData", item);
                getContext().startActivity(i);

            } else if (item.getType() == 2) {
                i.setClass(getContext(), ChatGroupActivity.class);
                i.putExtra("intentData", item);
                getContext().startActivity(i);

            }

        });
        // Both branches set a colour so a recycled view never keeps the previous row's pinned
        // tint. Any nonzero isTop counts as pinned.
        if (item.isTop() == 0) {
            helper.itemView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F9F9F9));
        }


        RoundedImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvUnreadNum = helper.getView(R.id.tvUnreadNum);
        TextView tvMessageTitle = helper.getView(R.id.tvMessageTitle);

        switch (item.getType()) {
            case 1:
                // For type 1, toUserId is the peer's user id, looked up in the local LitePal table
                // on every bind. A peer without a local row shows no avatar or name.
                DBV2ChatUser user = LitePal.where("userId = ?", String.valueOf(item.getToUserId())).findFirst(DBV2ChatUser.class);
                ivAvatar.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().show(getContext(), ObjectUtils.isNotEmpty(user) ? user.getAvatar() : null, ivAvatar);
                tvMessageTitle.setText(ObjectUtils.isNotEmpty(user) ? user.getName() : "");
                break;
            case 2:
                // For type 2 the same field holds the team id. A team without a local row shows
                // no name.
                DBV2ChatTeam team = LitePal.where("teamId = ?", String.valueOf(item.getToUserId())).findFirst(DBV2ChatTeam.class);
                ivAvatar.setVisibility(View.VISIBLE);
                // The group avatar is drawn from the id even when no team row was found.
                GroupAvatarUtil.getGroupAvatar(item.getToUserId(), ivAvatar);
                tvMessageTitle.setText(ObjectUtils.isNotEmpty(team) ? team.getTeamName() : "");
                break;
        }


        // A count of zero or less hides the badge, and the GONE branch also clears a badge left on
        // a recycled view.
        if (item.getWaitReadNo() > 0) {
            tvUnreadNum.setVisibility(View.VISIBLE);
            tvUnreadNum.setText(String.valueOf(item.getWaitReadNo()));
        } else {
            tvUnreadNum.setVisibility(View.GONE);
        }


        // getLastTime is in seconds. The long literal makes the multiplication happen in long, so
        // large second values cannot overflow int, for example 3,000,000 s becomes 3,000,000,000
        // ms.
        helper.setText(R.id.tvMessageTime, MessageTimeUtil.getTimeStringAutoShort2(TimeUtils.millis2Date(item.getLastTime() * 1000L), false));
        helper.setText(R.id.tvMessageContent, item.getLastMsg());
    }

    public void updateData(List<DBV2ChatList> chatLists) {

        // Sorts the caller's list in place by DBV2ChatList's natural ordering, so the caller sees
        // the reordered list too.
        Collections.sort(chatLists);

        // chatLists must be a different list from getData(), otherwise the clear would empty it
        // before the copy. The backing list changes at once on the calling thread, while the
        // refresh is posted to run later.
        this.getData().clear();
        this.getData().addAll(chatLists);

        // 在主线程
        ThreadUtils.runOnUiThread(() -> {
            notifyDataSetChanged();
        });
    }
}
