/*
 * Grid adapter for a channel's shows that lays out a spacer cell, one view-type-5 cell per show
 * and a nested-recycler cell, with single selection. Tapping a show selects it and emits it on the
 * click stream; setShows rebuilds the cells and selects the first show, and selectFirstShow
 * selects it again later.
 */
package com.welravel.skykids.home.page;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.R;
import com.welravel.skykids.widget.page.Cell;
import com.welravel.skykids.widget.page.LabelCellAdapter;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.List;

public class ShowPageAdapter extends LabelCellAdapter {

    private final PublishSubject<Show> showSubject = PublishSubject.create();

    public ShowPageAdapter(Context context) {
        super(context);
    }

    /**
     * The base adapter handles its own view types and returns null for the rest, so only type 5,
     * the show tile, is created here; any other type throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder superHolder = super.onCreateViewHolder(parent, viewType);
        if(superHolder != null) {
            return superHolder;
        }
        switch (viewType) {
            case 5: return createShowViewHolder(parent);
            default: throw new IllegalStateException("Invalid view type encountered: " + viewType);
        }
    }

    private ShowViewHolder createShowViewHolder(ViewGroup parent) {

        final ShowViewHolder holder = new ShowViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_show, parent, false));

        // Selection is toggled before the show is emitted, so subscribers see the tapped show
        // already selected.
        holder.setClickListener(view -> {
            Show show = holder.getShow();
            toggleSelection(show);
            showSubject.onNext(show);
        });
        return holder;
    }

    @Override
    protected int getCellWidth() {
        return R.dimen.show_and_episode_tile_width;
    }

    @Override
    protected boolean isMultiSelect() {
        return false;
    }

    /**
     * Only show tiles are bound here; the spacer and nested-recycler cells are not bound by this
     * method.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 5: bindShowViewHolder((ShowViewHolder)holder, position); break;
        }
    }

    private void bindShowViewHolder(ShowViewHolder holder, int position) {
        Show show = getShow(position);
        holder.setSelected(isSelected(show));
        holder.bind(show);
    }

    @Override
    protected RecyclerView.ViewHolder createLoadingViewHolder(ViewGroup parent) {
        return new ShowLoadingViewHolder(parent);
    }

    /**
     * An empty list leaves no cells at all, not even the spacer; a non-empty list adds the spacer,
     * the shows and the nested-recycler cell, then selects the first show.
     */
    public void setShows(List<Show> shows) {
        clearCells();
        if (!shows.isEmpty()) {

            addSpacerCell();

            for (Show show : shows) {
                addCell(new Cell(5, show),
                        R.dimen.show_and_episode_tile_width);
            }

            addNestedRecyclerCell();

            toggleSelection(shows.get(0));
        }
        notifyDataSetChanged();
    }

    public Observable<Show> getShowClicks() {
        return showSubject;
    }

    private Show getShow(int position) {
        return (Show) getCell(position).getData();
    }

    /**
     * setShows puts the spacer at position 0, so position 1 holds the first show; with no items
     * nothing is selected.
     */
    public void selectFirstShow() {
        if(getItemCount() > 0) {
            Show showToLaunch = getShow(1);
            if(showToLaunch != null) {
                toggleSelection(showToLaunch);
            }
        }
    }

}
