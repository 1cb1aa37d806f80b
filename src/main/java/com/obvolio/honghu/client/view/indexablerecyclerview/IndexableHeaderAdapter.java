package com.obvolio.honghu.client.view.indexablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Fixed rows shown above the indexed items of an IndexableLayout, in the given order. With a
 * non-null indexTitle a title row (made by the layout's IndexableAdapter) comes first. index (a
 * letter for the index bar) is not used: the bar shows the letters of the indexed items only.
 */
public abstract class IndexableHeaderAdapter<T> {
    private final String indexTitle;
    private final List<T> datas;

    public IndexableHeaderAdapter(String index, String indexTitle, List<T> datas) {
        this.indexTitle = indexTitle;
        this.datas = datas;
    }

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /**
     * View type of this adapter's rows; it must differ between the header adapters of one layout.
     */
    public abstract int getItemViewType();

    public String getIndexTitle() {
        return indexTitle;
    }

    public List<T> getItems() {
        return datas;
    }
}
