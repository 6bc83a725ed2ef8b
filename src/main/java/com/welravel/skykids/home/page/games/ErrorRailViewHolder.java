/*
 * Holds the games page's error rail. It inflates item_play_error_rail and keeps its PageErrorView
 * for the adapter to fill in.
 */
package com.welravel.skykids.home.page.games;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.page.PageErrorView;

/**
 * The rail shown in place of the rails when they could not be loaded, with a retry button.
 */
class ErrorRailViewHolder extends RecyclerView.ViewHolder {

    final PageErrorView pageErrorView;

    ErrorRailViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // gives the layout's root its layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_error_rail, parent, false));
        pageErrorView = itemView.findViewById(R.id.pageErrorView);
    }
}
