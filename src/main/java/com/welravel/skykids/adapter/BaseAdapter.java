/*
 * Keeps the current rows in items and passes every RecyclerView callback through
 * AdapterDelegatesManager with the whole list and a position. That lets each delegate choose which
 * rows are its own. setData is the only way new rows come in, and setItems forwards to it. It
 * copies the input, then either dispatches a DiffUtil result built from the old and new lists or
 * redraws everything.
 */
package com.welravel.skykids.adapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

/**
 * A list adapter that hands each row to the delegate claiming it. When a diff callback provider
 * is given, new data is compared with the old and only the changes are dispatched.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final AdapterDelegatesManager<List<T>> delegatesManager = new AdapterDelegatesManager<>();
    /**
     * May be null; when it is, setData falls back to notifyDataSetChanged.
     */
    private final Function2<List<T>, List<T>, DiffUtil.Callback> diffUtilCallbackProvider;
    private List<T> items = new ArrayList<>();

    @SafeVarargs
    public BaseAdapter(Function2<List<T>, List<T>, DiffUtil.Callback> diffUtilCallbackProvider,
                       AdapterDelegate<List<T>>... adapterDelegates) {
        this.diffUtilCallbackProvider = diffUtilCallbackProvider;
        // Delegates are added to the manager in the order they are given.
        for (AdapterDelegate<List<T>> delegate : adapterDelegates) {
            delegatesManager.addDelegate(delegate);
        }
    }

    protected AdapterDelegatesManager<List<T>> getDelegatesManager() {
        return delegatesManager;
    }

    /**
     * Returns the live list, not a copy; changes made through it are not announced to the
     * RecyclerView.
     */
    public List<T> getItems() {
        return items;
    }

    public void setItems(List<? extends T> items) {
        setData(items);
    }

    /**
     * Returns the same live list as getItems.
     */
    public List<T> getData() {
        return items;
    }

    public void setData(List<? extends T> data) {
        List<T> oldItems = items;
        // The copy keeps later changes to the caller's list out of the adapter and leaves oldItems
        // intact for the diff. A null argument throws here, before items changes.
        items = new ArrayList<>(data);
        if (diffUtilCallbackProvider != null) {
            // calculateDiff runs on the calling thread, so for large lists this call blocks that
            // thread until the diff is done.
            DiffUtil.calculateDiff(diffUtilCallbackProvider.invoke(oldItems, items)).dispatchUpdatesTo(this);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegatesManager.onBindViewHolder(items, position, holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
