/*
 * Grid adapter for saved episodes that lays out a spacer cell, one view-type-5 cell per download
 * and a nested-recycler cell. Finished downloads emit on the downloaded-clicks stream and become
 * the single selection; failed ones emit on the retry stream. setDownloads rebuilds the whole list
 * while keeping the selection, and updateDownload swaps a single cell when one download's state
 * changes.
 */
package com.welravel.skykids.home.page;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.welravel.skykids.R;
import com.welravel.skykids.common.drm.DownloadState2;
import com.welravel.skykids.downloads.common.DrmDownload;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.widget.page.Cell;
import com.welravel.skykids.widget.page.EpisodeLoadingViewHolder;
import com.welravel.skykids.widget.page.LabelCellAdapter;
import com.welravel.skykids.widget.viewholder.AbstractEpisodeViewHolder;
import com.welravel.skykids.widget.viewholder.EpisodeViewHolder;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.List;

public class DownloadPageAdapter extends LabelCellAdapter {

    /**
     * Emits the download whose tile was tapped once it is fully downloaded; SavedEpisodesPageView
     * maps these into player events.
     */
    private final PublishSubject<DrmDownload> downloadedClicks = PublishSubject.create();
    /**
     * Emits downloads whose tile was tapped after they failed; the presenter answers each one with
     * an error dialog.
     */
    private final PublishSubject<Download> failedRetries = PublishSubject.create();

    /**
     * Despite its name, this flag only decides whether bound tiles show their age rating; it is
     * set from the bootstrap config through setSelectionEnabled.
     */
    private boolean selectionEnabled;

    DownloadPageAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createLoadingViewHolder(ViewGroup parent) {
        return new EpisodeLoadingViewHolder(parent);
    }

    /**
     * The base adapter creates holders for the view types it owns; a null result leaves type 5,
     * the download tile, as the only type handled here, and any other type throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder superHolder = super.onCreateViewHolder(parent, viewType);
        if(superHolder != null) {
            return superHolder;
        }
        switch(viewType) {
            case 5: return createDownloadViewHolder(parent);
            default: throw new IllegalStateException("Invalid view type encountered: " + viewType);
        }
    }

    @Override
    protected int getCellWidth() {
        return R.dimen.show_and_episode_tile_width;
    }

    @Override
    protected boolean isMultiSelect() {
        return false;
    }

    private RecyclerView.ViewHolder createDownloadViewHolder(ViewGroup parent) {

        final EpisodeViewHolder holder =
                new EpisodeViewHolder(parent, AbstractEpisodeViewHolder.EpisodeSource.DOWNLOADS);

        // The holder's current download is read at click time, so a recycled holder reports the
        // download it is bound to now rather than the first one.
        holder.itemView.setOnClickListener(view -> {
            Download clickedItem = holder.getDownload();
            // Only DOWNLOADED and FAILED tiles are clickable, as set in bindDownloadViewHolder; a
            // tap on any other state does nothing even if it reaches this listener.
            if (clickedItem.getDownloadState() == DownloadState2.DOWNLOADED) {
                downloadedClicks.onNext((DrmDownload) clickedItem);
                toggleSelection(clickedItem);
            } else if (clickedItem.hasFailed()) {
                failedRetries.onNext(clickedItem);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only download tiles are bound here; the spacer and nested-recycler cells are not bound
        // by this method.
        if(getItemViewType(position) == 5) {
            bindDownloadViewHolder((EpisodeViewHolder) holder, position);
        }
    }

    private void bindDownloadViewHolder(EpisodeViewHolder holder, int position) {

        Download download = (Download) getCell(position).getData();

        // Selection and download state are pushed into the holder before bindDownload fills in the
        // episode details.
        holder.updateState(isSelected(download), download.getDownloadState());

        holder.setShowAgeRating(selectionEnabled);

        holder.bindDownload(download);

        // Clickability follows the state, so a tile that moves to DOWNLOADED or FAILED becomes
        // tappable once updateDownload rebinds it.
        DownloadState2 downloadState = download.getDownloadState();
        holder.itemView.setClickable(
                downloadState == DownloadState2.DOWNLOADED
                        || downloadState == DownloadState2.FAILED);
    }

    /**
     * Rebuilds every cell from the given list, which must not be null; an empty list still
     * produces the spacer and nested-recycler cells with nothing between them.
     */
    public void setDownloads(List<Download> downloads) {

        Download currentDownload = null;
        // The first selected item is read before clearCells, because the rebuild replaces every
        // cell that held it.
        if(!getSelectedItems().isEmpty()) {
            currentDownload = (Download) getSelectedItems().get(0);
        }

        clearCells();
        addSpacerCell();

        for (Download download : downloads) {
            addCell(new Cell(5, download),
                    R.dimen.show_and_episode_tile_width);
        }

        addNestedRecyclerCell();

        // The earlier selection is toggled again only if an equal download is still in the new
        // list, so a deleted episode loses its selection.
        if (currentDownload != null && downloads.contains(currentDownload)) {
            toggleSelection(currentDownload);
        }

        notifyDataSetChanged();
    }

    void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    Observable<DrmDownload> getDownloadClicks() {
        return downloadedClicks.asObservable();
    }

    Observable<Download> getFailedRetries() {
        return failedRetries.asObservable();
    }

    /**
     * Selects the first cell that holds a DOWNLOADED download, without emitting on the click
     * streams, so playback is not started from here.
     */
    void playFirstDownloaded() {
        for (Cell cell : getCells()) {
            // Cells with null data, such as the spacer, are skipped before the cast to Download.
            if (cell.getData() != null
                    && ((Download) cell.getData()).getDownloadState() == DownloadState2.DOWNLOADED) {
                toggleSelection(cell.getData());
                break;
            }
        }
    }

    /**
     * Replaces the first cell whose download equals the given one and redraws only that position;
     * a null download or one not in the list leaves the adapter unchanged.
     */
    void updateDownload(Download download) {
        for (int i = 0; i < getCells().size(); i++) {
            if (getCells().get(i).getData() instanceof Download && download != null
                    && download.equals(getCells().get(i).getData())) {
                getCells().set(i, new Cell(5, download));
                notifyItemChanged(i);
                break;
            }
        }
    }
}
