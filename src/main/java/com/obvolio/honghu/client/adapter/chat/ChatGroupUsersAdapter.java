/*
 * Shows group members followed by two fixed action tiles, with the join icon second to last and
 * the remove icon last. The item count is the member list size plus two, so only positions below
 * the list size read from the list. Each tile's avatar reports clicks, with the position, to an
 * optional listener set through setItemClickListener. Callers tell the action tiles apart by
 * comparing that position with getItemCount.
 */
package com.obvolio.honghu.client.adapter.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.TXLBean;
import com.obvolio.honghu.client.util.GlideUtil;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;

import java.util.List;

/**
 * 人列表
 */
public class ChatGroupUsersAdapter extends RecyclerView.Adapter<ChatGroupUsersAdapter.VH> {
    private Context context;
    private List<TXLBean> contactsBeans;

    public ChatGroupUsersAdapter(Context context, List<TXLBean> contactsBeans) {
        this.context = context;
        this.contactsBeans = contactsBeans;
    }


    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), R.layout.item_group_user, null);
        return new VH(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // For the two trailing tiles, position % 5 picks the name's visibility. GONE drops the
        // label's space and INVISIBLE keeps it. With 4 members the join tile is position 4
        // (INVISIBLE) and the remove tile is position 5 (5 % 5 == 0, GONE).
        if (position == getItemCount() - 1) {
            if (position % 5 == 0) {
                holder.tvUserName.setVisibility(View.GONE);
            } else {
                holder.tvUserName.setVisibility(View.INVISIBLE);
            }
            holder.ivAvatar.setImageResource(R.mipmap.icon_remove_user);
        } else if (position == getItemCount() - 2) {
            if (position % 5 == 0) {
                holder.tvUserName.setVisibility(View.GONE);
            } else {
                holder.tvUserName.setVisibility(View.INVISIBLE);
            }
            holder.ivAvatar.setImageResource(R.mipmap.icon_join_user);
        } else {
            // Only member positions reach here, so get(position) stays within the list.
            GlideUtil.getInstance().show(context, contactsBeans.get(position).getAvatar(), holder.ivAvatar);
            holder.tvUserName.setVisibility(View.VISIBLE);
            holder.tvUserName.setText(contactsBeans.get(position).getName());
        }

        // The lambda captures the position at bind time and is replaced on each bind. The listener
        // field is read at click time, so a listener set after binding still receives clicks.
        holder.ivAvatar.setOnClickListener(view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(holder.ivAvatar, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The two extra slots are the join and remove tiles. An empty member list still yields 2
        // items.
        return contactsBeans.size() + 2;
    }

    class VH extends RecyclerView.ViewHolder {
        TextView tvUserName;
        RoundedImageView ivAvatar;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
        }
    }

    /**
     * Stays null until setItemClickListener is called, and clicks are ignored while it is null.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int adapterPosition);
    }

}
