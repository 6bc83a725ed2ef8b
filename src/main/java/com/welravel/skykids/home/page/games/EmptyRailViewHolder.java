/*
 * Holds the games page's placeholder rail for an empty catalogue. It inflates item_play_empty_rail
 * and keeps its PageEmptyView for the adapter to fill in.
 */
package com.welravel.skykids.home.page.games;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.page.PageEmptyView;

/**
 * The rail shown in place of the rails when the catalogue has no games.
 */
class EmptyRailViewHolder extends RecyclerView.ViewHolder {

    final PageEmptyView pageEmptyView;

    EmptyRailViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // gives the layout's root its layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_empty_rail, parent, false));
        pageEmptyView = itemView.findViewById(R.id.pageEmptyView);
    }
}
