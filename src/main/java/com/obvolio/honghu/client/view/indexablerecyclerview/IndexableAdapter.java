package com.obvolio.honghu.client.view.indexablerecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of an IndexableLayout. The layout sorts the items by the initial letter of their
 * getName() (A-Z, then '#'), puts a title row before each letter and asks the subclass for the
 * title and content views.
 */
public abstract class IndexableAdapter<T> {
    private List<T> items = new ArrayList<>();
    private OnItemContentClickListener<T> onItemContentClickListener;
    IndexableLayout layout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /**
     * Replaces the items (kept as given, unsorted) and redraws the list. null means no items.
     */
    public void setDatas(List<T> datas) {
        items = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Sorts and redraws the list again, e.g. after an item changed.
     */
    public void notifyDataSetChanged() {
        if (layout != null) {
            layout.refresh();
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        onItemContentClickListener = listener;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return onItemContentClickListener;
    }

    public interface OnItemContentClickListener<T> {
        /**
         * @param originalPosition index of the entity in the list given to setDatas
         * @param currentPosition  row of the entity in the shown list
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }
}
