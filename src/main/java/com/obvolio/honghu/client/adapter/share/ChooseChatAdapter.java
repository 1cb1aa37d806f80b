/*
 * Fills each chat-list row of the txl_item layout from the local LitePal database, looking up the
 * row's peer with the row's toUserId. Type 1 rows read a DBV2ChatUser by userId and type 2 rows
 * read a DBV2ChatTeam by teamId. The record found supplies the shown name and avatar, and the same
 * values go to the supplied listener when the row is tapped. Rows of any other type, or with no
 * matching record, get nothing set in this pass.
 */
package com.obvolio.honghu.client.adapter.share;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.db.DBV2ChatList;
import com.obvolio.honghu.client.db.DBV2ChatTeam;
import com.obvolio.honghu.client.db.DBV2ChatUser;
import com.obvolio.honghu.client.util.GlideUtil;
import com.obvolio.honghu.client.util.GroupAvatarUtil;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;

import java.util.List;

import org.litepal.LitePal;

public class ChooseChatAdapter extends BaseQuickAdapter<DBV2ChatList, BaseViewHolder> {

    /**
     * Given once through the constructor and called from every row's click handler, so it must be
     * non-null before any row is tapped.
     */
    private OnChatClickListener onChatClickListener;

    public ChooseChatAdapter(List<DBV2ChatList> data, OnChatClickListener onChatClickListener) {
        super(R.layout.txl_item, data);
        this.onChatClickListener = onChatClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DBV2ChatList data) {
        RoundedImageView ivAvatar = helper.getView(R.id.contacts_avatar);
        AppCompatTextView tvFullName = helper.getView(R.id.tv_contacts_username);
        // 1: single chat, 2: team chat
        switch (data.getType()) {
            case 1:
                // findFirst returns null when no row matches, and ObjectUtils.isNotEmpty treats
                // that null as empty, so the whole branch is skipped.
                DBV2ChatUser user = LitePal.where("userId = ?", String.valueOf(data.getToUserId())).findFirst(DBV2ChatUser.class);
                if (ObjectUtils.isNotEmpty(user)) {
                    GlideUtil.getInstance().show(getContext(), user.getAvatar(), ivAvatar);
                    tvFullName.setText(user.getName());
                    helper.itemView.setOnClickListener(view -> {
                        // The adapter position is read at tap time, so it stays current after
                        // items move, while name and avatar are fixed at bind time.
                        onChatClickListener.onChatClick(helper.getAdapterPosition(), user.getName(), user.getAvatar());
                    });
                }
                break;
            case 2:
                // For team rows the same toUserId field is matched against teamId, not userId.
                DBV2ChatTeam team = LitePal.where("teamId = ?", String.valueOf(data.getToUserId())).findFirst(DBV2ChatTeam.class);
                if (ObjectUtils.isNotEmpty(team)) {
                    tvFullName.setText(team.getTeamName());
                    // The background colour is set before GroupAvatarUtil fills the view from the
                    // team id, so it shows behind the group image.
                    ivAvatar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F9F9F9));
                    GroupAvatarUtil.getGroupAvatar(team.getTeamId(), ivAvatar);
                    helper.itemView.setOnClickListener(view -> {
                        // Team rows pass an empty string as the avatar, so a listener cannot take
                        // an image URL from team taps.
                        onChatClickListener.onChatClick(helper.getAdapterPosition(), team.getTeamName(), "");
                    });
                }
                break;
            default:
                break;
        }
    }

    public interface OnChatClickListener {
        void onChatClick(int position, String chatName, String avatar);
    }
}
