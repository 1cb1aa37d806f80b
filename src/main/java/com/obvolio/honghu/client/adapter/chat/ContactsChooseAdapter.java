/*
 * Contact picker built on IndexableAdapter, where title rows show the index text and content rows
 * show avatar, name, phone and a checkbox. Selection lives on each TXLBean's selected flag rather
 * than in the views. Tapping a row flips that flag and redraws every row. It then hands the
 * SelectedCallback a freshly built list of every selected item from getItems(). The row whose id
 * matches the stored "user_id" preference ignores taps.
 */
package com.obvolio.honghu.client.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.TXLBean;
import com.obvolio.honghu.client.util.GlideUtil;
import com.obvolio.honghu.client.view.indexablerecyclerview.IndexableAdapter;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ContactsChooseAdapter extends IndexableAdapter<TXLBean> {
    private LayoutInflater mInflater;
    private SelectedCallback mCallback;

    public ContactsChooseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Walks getItems() in order and returns a new list on each call. The list is empty when
     * nothing is selected, so the callback receives the complete selection rather than a change.
     */
    private List<TXLBean> getSelectedItem() {
        int i;
        List<TXLBean> selectedItems = new ArrayList<>();
        for (i = 0; i < getItems().size(); i++) {
            if (getItems().get(i).isSelected()) {
                selectedItems.add(getItems().get(i));
            }
        }
        return selectedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_contacts_header, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_contacts, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        IndexVH vh = (IndexVH) holder;
        vh.tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final TXLBean entity) {
        ContentVH vh = (ContentVH) holder;
        GlideUtil.getInstance().showAvatar(vh.contacts_avatar.getContext(), entity.getAvatar(), vh.contacts_avatar);
        vh.tv.setText(entity.getName());
        vh.tv_phone.setText(entity.getPhone());
        vh.cb_choose.setVisibility(View.VISIBLE);
        // Set from the bean on every bind so a recycled checkbox never keeps another row's checked
        // state.
        vh.cb_choose.setChecked(entity.isSelected());
        vh.itemView.setOnClickListener(v -> {
            // The current user's own row, matched against the "user_id" preference, cannot be
            // toggled and fires no callback.
            if (entity.getId() == SPUtils.getInstance().getInt("user_id")) {
                return;
            }
            if (entity.isSelected()) {
                entity.setSelected(false);
            } else {
                entity.setSelected(true);
            }
            // Rebinds all rows so each checkbox is redrawn from the flags just changed.
            notifyDataSetChanged();
            // Without a registered callback the toggle still happens, just silently.
            if (mCallback != null) {
                mCallback.callback(getSelectedItem());
            }
        });
    }


    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_contacts_header);
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        RoundedImageView contacts_avatar;
        TextView tv;
        TextView tv_phone;
        AppCompatCheckBox cb_choose;

        public ContentVH(View itemView) {
            super(itemView);
            contacts_avatar = itemView.findViewById(R.id.contacts_avatar);
            tv = itemView.findViewById(R.id.tv_contacts_username);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            cb_choose = itemView.findViewById(R.id.cb_choose);
        }
    }

    /**
     * Replaces any earlier callback, so only one receiver gets selection updates.
     */
    public void setCallback(SelectedCallback callback) {
        mCallback = callback;
    }
}
