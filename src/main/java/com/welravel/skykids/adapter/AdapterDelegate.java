/*
 * Base for one row kind in a RecyclerView: a subclass fixes its view type number, says which items
 * it handles, and creates and binds their view holders.
 */
package com.welravel.skykids.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class AdapterDelegate<T> {

    private final int viewType;
    private RecyclerView recyclerView;

    public AdapterDelegate(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Package-private, so only this package, for example AdapterDelegatesManager.setRecyclerView,
     * can set it; getRecyclerView returns null until then.
     */
    void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract boolean isForViewType(T item, int position);

    public abstract void onBindViewHolder(T item, int position, RecyclerView.ViewHolder holder);
}
