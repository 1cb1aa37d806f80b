/*
 * Contacts adapter for an indexable list with two row kinds: index titles that show a header
 * string, and contacts that show a name and an avatar loaded through GlideUtil. Each holder fills
 * its fields in its constructor through ButterKnife.bind, which relies on the matching
 * _ViewBinding class to look the views up. The bind methods cast holders to the type made by the
 * matching create method.
 */
package com.obvolio.honghu.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.bean.TXLBean;
import com.obvolio.honghu.client.util.GlideUtil;
import com.obvolio.honghu.client.view.indexablerecyclerview.IndexableAdapter;
import com.obvolio.honghu.client.view.roundedImageView.RoundedImageView;

/**
 * 通讯录adapter
 */

public class TXLAdapter extends IndexableAdapter<TXLBean> {
    /**
     * Created once from the constructor's context and reused for every row inflated by both holder
     * types.
     */
    private LayoutInflater mInflater;

    public TXLAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.txl_header, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.txl_item, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast holds only if the base adapter passes title holders made by
        // onCreateTitleViewHolder; any other holder throws ClassCastException.
        IndexVH vh = (IndexVH) holder;
        vh.tv_contacts_header.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, TXLBean entity) {
        ContentVH currentHolder = (ContentVH) holder;
        currentHolder.tv_contacts_username.setText(entity.getName());
        // The avatar view's own context is used for loading, so the adapter keeps no context
        // beyond the inflater.
        GlideUtil.getInstance().showAvatar(currentHolder.contacts_avatar.getContext(), entity.getAvatar(), currentHolder.contacts_avatar);
    }

    public class IndexVH extends RecyclerView.ViewHolder {

        /**
         * Left package-private so the generated binding class in this package can assign it
         * directly.
         */
        @BindView(R.id.tv_contacts_header)
        TextView tv_contacts_header;

        public IndexVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class ContentVH extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_contacts_username)
        TextView tv_contacts_username;

        @BindView(R.id.contacts_avatar)
        RoundedImageView contacts_avatar;

        public ContentVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
