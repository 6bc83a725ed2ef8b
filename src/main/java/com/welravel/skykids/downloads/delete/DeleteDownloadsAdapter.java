/*
 * Lists downloads as cells of type 3 in a multi-select CellAdapter. Tapping a tile finds its cell
 * by asset id, toggles that cell's selection and emits on a subject; downloadsStream turns each
 * emission into the current selected list. setDownloads rebuilds all cells while keeping earlier
 * selections by asset id. updateDownloadItem swaps in a fresh Download for the one matching cell.
 */
package com.welravel.skykids.downloads.delete;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.welravel.skykids.R;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.widget.page.Cell;
import com.welravel.skykids.widget.page.CellAdapter;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

class DeleteDownloadsAdapter extends CellAdapter {

    /**
     * Emits only to current subscribers; downloadsStream ignores the emitted value and re-reads
     * the selection.
     */
    private final PublishSubject<Download> downloadsSubject = PublishSubject.create();
    /**
     * Read only when a tile is bound; setting it notifies nothing, so it shows on the next bind.
     */
    private boolean selectionMode;

    DeleteDownloadsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class gets the first chance to make a holder; only type 3 is handled here, and
        // any other type throws.
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

        if (viewHolder != null) {
            return viewHolder;
        }

        switch (viewType) {
            case 3:
                return createDownloadViewHolder(parent);
            default:
                throw new IllegalStateException("Invalid view type encountered: " + viewType);
        }
    }

    private RecyclerView.ViewHolder createDownloadViewHolder(ViewGroup parent) {
        DownloadEpisodeViewHolder viewHolder = new DownloadEpisodeViewHolder(parent);
        // The cell is found by asset id rather than by holder position; the first match is toggled
        // before the emission, so subscribers see the new selection.
        viewHolder.itemView.setOnClickListener(v -> {
            viewHolder.updateState(true, viewHolder.getDownload().getDownloadState());
            String viewHolderAssetId = viewHolder.getDownload().getDownloadInfo().getAssetId();
            for (Cell cell : getCells()) {
                if (cell.getData() instanceof Download && ((Download) cell.getData()).getDownloadInfo().getAssetId().equals(viewHolderAssetId)) {
                    toggleSelection(cell.getData());
                    downloadsSubject.onNext(viewHolder.getDownload());
                    break;
                }
            }
        });
        return viewHolder;
    }

    @Override
    protected boolean isMultiSelect() {
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View types other than 3 are not bound here.
        switch (getItemViewType(position)) {
            case 3:
                bindDownloadViewHolder((DownloadEpisodeViewHolder) holder, position);
                break;
        }
    }

    private void bindDownloadViewHolder(DownloadEpisodeViewHolder holder, int position) {
        Download download = (Download) getCell(position).getData();
        holder.updateState(isSelected(download), download.getDownloadState());
        holder.setShowAgeRating(selectionMode);
        holder.bindDownload(download);
    }

    public void setDownloads(List<Download> downloads) {
        // The old selection is read before the cells are cleared. For example, with asset x
        // selected, a new list of x and y calls toggleSelection once, for the new x.
        List<Download> previouslySelectedItems = getDownloads();
        clearCells();

        for (Download download : downloads) {
            addCell(new Cell(3, download), R.dimen.show_and_episode_tile_width);
            // keep the selection of downloads that were selected before
            for (Download previousDownload : previouslySelectedItems) {
                if (download.getDownloadInfo().getAssetId().equals(previousDownload.getDownloadInfo().getAssetId())) {
                    toggleSelection((Object) download);
                    break;
                }
            }
        }
        // A single full refresh runs after all cells are added.
        notifyDataSetChanged();
    }

    void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * A new list is built on each call, in the order getSelectedItems returns.
     */
    List<Download> getDownloads() {
        List<Download> selectedDownloads = new ArrayList<>();

        for (Object selectedItem : getSelectedItems()) {
            selectedDownloads.add((Download) selectedItem);
        }

        return selectedDownloads;
    }

    /**
     * Each tile tap maps to the whole current selection, not to the tapped download.
     */
    Observable<List<Download>> downloadsStream() {
        return downloadsSubject
            .asObservable()
            .map(ignored -> getDownloads());
    }

    /**
     * Matches with Download.equals, not by asset id. A null download matches nothing, and only the
     * first match is replaced and redrawn.
     */
    void updateDownloadItem(Download download) {
        for (int index = 0; index < getCells().size(); index++) {
            if (getCells().get(index).getData() instanceof Download
                && download != null
                && download.equals(getCells().get(index).getData())) {
                getCells().set(index, new Cell(3, download));
                notifyItemChanged(index);
                break;
            }
        }
    }

    @Override
    protected int getCellWidth() {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createLoadingViewHolder(ViewGroup parent) {
        return null;
    }
}
