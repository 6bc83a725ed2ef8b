/*
 * Adapter delegate that claims list positions holding a NullItem and shows each as the inflated
 * loading-tile layout; the tile carries no data, so binding does nothing.
 */
package com.welravel.skykids.home.page.games;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welravel.skykids.R;
import com.welravel.skykids.adapter.AdapterDelegate;
import com.welravel.skykids.home.page.games.items.Item;
import com.welravel.skykids.home.page.games.items.NullItem;

import java.util.List;

class LoadingTileDelegate extends AdapterDelegate<List<Item>> {

    LoadingTileDelegate(final int viewType) {
        super(viewType);
    }

    @Override
    public boolean isForViewType(List<Item> items, int i) {
        return items.get(i) instanceof NullItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated without attaching, because RecyclerView adds the view itself.
        return new LoadingTileViewHolder(inflater.inflate(R.layout.item_play_loading_tile, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(List<Item> items, int i, RecyclerView.ViewHolder viewHolder) {
        // Do Nothing
    }

    /**
     * Plain holder; the loading tile needs no view references.
     */
    static class LoadingTileViewHolder extends RecyclerView.ViewHolder {

        LoadingTileViewHolder(View view) {
            super(view);
        }
    }
}
