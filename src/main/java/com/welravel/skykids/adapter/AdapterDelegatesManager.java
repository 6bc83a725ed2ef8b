/*
 * Routes RecyclerView adapter calls to the AdapterDelegate chosen for each item. Delegates are
 * stored by view type. getItemViewType and onBindViewHolder search them for one that accepts the
 * item, and onCreateViewHolder looks one up by the view type that search produced.
 */
package com.welravel.skykids.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

public class AdapterDelegatesManager<T> {

    private final SparseArray<AdapterDelegate<T>> delegates = new SparseArray<>();

    public void addDelegate(AdapterDelegate<T> adapterDelegate) {
        // A second delegate with the same view type replaces the first.
        delegates.put(adapterDelegate.getViewType(), adapterDelegate);
    }

    public int getItemViewType(T item, int position) {
        AdapterDelegate<T> delegate = findDelegate(item, position);
        if (delegate == null) {
            // Every item must be claimed by some delegate, or the adapter cannot get a view type
            // for it.
            throw new IllegalArgumentException("No valid adapter found");
        }
        return delegate.getViewType();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is expected to be one that getItemViewType returned, so a delegate is
        // registered under it.
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(T item, int position, RecyclerView.ViewHolder holder) {
        // Unlike getItemViewType, binding skips an item that no delegate claims instead of
        // throwing.
        AdapterDelegate<T> delegate = findDelegate(item, position);
        if (delegate != null) {
            delegate.onBindViewHolder(item, position, holder);
        }
    }

    private AdapterDelegate<T> findDelegate(T item, int position) {
        // SparseArray keeps keys sorted, so delegates are asked in ascending view type order and
        // the first match wins when several accept an item.
        for (int i = 0; i < delegates.size(); i++) {
            AdapterDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                return delegate;
            }
        }
        return null;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        for (int i = 0; i < delegates.size(); i++) {
            delegates.valueAt(i).setRecyclerView(recyclerView);
        }
    }
}
