package com.welravel.skykids.home.page.games;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.welravel.skykids.adapter.AdapterDelegatesManager;
import com.welravel.skykids.home.page.games.items.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Inner carousel adapter. Tile view types come from the order of its delegates.
 */
class TileRailAdapter extends RecyclerView.a_2<RecyclerView.w> {

    private final AdapterDelegatesManager<List<Item>>
            delegateManager = new AdapterDelegatesManager<>();

    private final List<Item> tiles = new ArrayList<>();

    TileRailAdapter() {
        // Game tiles get 0, editorial tiles get 1 and loading tiles get 2. The post-increment
        // gives each delegate a distinct type.
        int viewType = 0;
        delegateManager.addDelegate(new GameTileAdapterDelegate(viewType++));
        delegateManager.addDelegate(new EditorialTileAdapterDelegate(viewType++));
        delegateManager.addDelegate(new LoadingTileDelegate(viewType));
    }

    @Override
    public int a(int position) {
        return delegateManager.getItemViewType(tiles, position);
    }

    @Override
    public RecyclerView.w a(ViewGroup parent, int viewType) {
        return delegateManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void a(RecyclerView.w holder, int position) {
        delegateManager.onBindViewHolder(tiles, position, holder);
    }

    @Override
    public int a() {
        return tiles.size();
    }

    /**
     * The list is copied, not kept, so later changes by the caller do not reach the adapter. Any
     * change rebinds the whole rail.
     */
    void setTiles(List<Item> newTiles) {
        tiles.clear();
        tiles.addAll(newTiles);
        d();
    }
}
