/*
 * Binds a RecyclerView grid of feedback pictures from the caller's ImageBean list, loading each
 * url through GlideUtil and ending with an add cell. The adapter keeps the caller's list and does
 * not copy it, so the caller changes that list and then notifies the adapter. Every cell, the add
 * cell included, reports its tap through the one listener set with setOnItemClickListener. A
 * listener can tell the add cell apart because its position equals the list size.
 */
package com.obvolio.honghu.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.ImageBean;
import com.obvolio.honghu.client.util.GlideUtil;

import java.util.List;

/**
 * Feedback picture grid: the uploaded pictures, then one "add" cell at the end, so the count is
 * the list size plus one and the last position is the add cell.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {

    private Context context;
    private List<ImageBean> data;
    /**
     * Null until setOnItemClickListener runs, and taps made before that are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public FeedbackAdapter(Context context, List<ImageBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position equal to data.size() is the extra cell counted by getItemCount. For
        // example, with 3 pictures, positions 0 to 2 load urls and position 3 shows the add icon.
        // The icon is set on each bind so that a recycled holder doesn't keep an old picture.
        if (position == data.size()) {
            holder.ivFeedback.setImageResource(R.mipmap.icon_chat_add);
        } else {
            GlideUtil.getInstance().show(context, data.get(position).getUrl(), holder.ivFeedback);
        }
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // correct after items move. It can be NO_POSITION (-1) while the holder is being
                // removed.
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra one is the add cell, so an empty list still shows one cell.
        return data.size() + 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFeedback;

        ViewHolder(View itemView) {
            super(itemView);
            ivFeedback = itemView.findViewById(R.id.ivFeedback);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
