/*
 * Adapter for one rail's carousel tiles: view type lookup, holder creation and binding are all
 * delegated to an AdapterDelegatesManager holding game, editorial and loading-tile delegates, over
 * a list that setTiles replaces wholesale.
 */
package com.welravel.skykids.home.page.games;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.welravel.skykids.adapter.AdapterDelegatesManager;
import com.welravel.skykids.home.page.games.items.Item;

import java.util.ArrayList;
import java.util.List;

class TileRailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final AdapterDelegatesManager<List<Item>>
            delegateManager = new AdapterDelegatesManager<>();

    private final List<Item> tiles = new ArrayList<>();

    TileRailAdapter() {
        // View types are 0 for game tiles, 1 for editorial tiles and 2 for loading tiles.
        int viewType = 0;
        delegateManager.addDelegate(new GameTileAdapterDelegate(viewType++));
        delegateManager.addDelegate(new EditorialTileAdapterDelegate(viewType++));
        delegateManager.addDelegate(new LoadingTileDelegate(viewType));
    }

    @Override
    public int getItemViewType(int position) {
        return delegateManager.getItemViewType(tiles, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegateManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegateManager.onBindViewHolder(tiles, position, holder);
    }

    @Override
    public int getItemCount() {
        return tiles.size();
    }

    /**
     * Copies the given list, so later changes to it do not reach the adapter, then redraws every
     * tile.
     */
    void setTiles(List<Item> newTiles) {
        tiles.clear();
        tiles.addAll(newTiles);
        notifyDataSetChanged();
    }
}
