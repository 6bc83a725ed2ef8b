/*
 * Builds the grid for a show's episode list. Each series becomes an optional numbered label
 * followed by one tile per episode, with a spacer cell at the start and a nested-recycler cell at
 * the end. LabelCellAdapter creates the view holders for its own cell types, and this class adds
 * the episode tile (view type 5). Clicking a tile toggles its selection and pushes the episode to
 * a PublishSubject that callers read through getEpisodeSelections. At bind time, each tile's
 * download state comes from a map of downloads keyed by asset id. Subclasses supply the concrete
 * holder and decide which download states leave a tile clickable.
 */
package com.welravel.skykids.shows.page;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Series;
import com.welravel.skykids.R;
import com.welravel.skykids.common.drm.DownloadState2;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.widget.page.Cell;
import com.welravel.skykids.widget.page.EpisodeLoadingViewHolder;
import com.welravel.skykids.widget.page.LabelCellAdapter;
import com.welravel.skykids.widget.page.LabelHeaderViewHolder;
import com.welravel.skykids.widget.viewholder.AbstractEpisodeViewHolder;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class BaseEpisodeListAdapter<T extends AbstractEpisodeViewHolder> extends LabelCellAdapter {
    /**
     * A PublishSubject does not replay, so only subscribers present when a click happens receive
     * that episode.
     */
    private final PublishSubject<Episode> episodeSelections = PublishSubject.create();
    /**
     * Starts empty so lookups return null until setSeriesWithDownloads replaces the whole map.
     */
    private Map<String, Download> downloads = Collections.emptyMap();
    /**
     * Read only while binding, so a change shows on tiles only after they are bound again, for
     * example after setSeries.
     */
    private boolean ageBadgesEnabled;
    private final Context context2;

    protected BaseEpisodeListAdapter(final Context context) {
        super(context);
        this.context2 = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewHolder != null) { // return base class view holder if created
            return viewHolder;
        }

        // view type 5 is an episode tile
        switch (viewType) {
            case 5:
                return createEpisodeViewHolder(parent);
            default:
                // Any type that neither the base class nor this class creates fails fast here.
                throw new IllegalStateException("Invalid view type encountered: " + viewType);
        }
    }

    private RecyclerView.ViewHolder createEpisodeViewHolder(final ViewGroup parent) {
        final T holder = newEpisodeViewHolder(parent);
        // The episode is read from the holder when the click happens, not when the holder is
        // created, so a recycled holder reports the episode it is currently bound to.
        holder.itemView.setOnClickListener(v -> {
            Episode episode = holder.getEpisode();
            // Selection state is updated before subscribers are told about the click.
            toggleSelection(episode);
            episodeSelections.onNext(episode);
        });
        return holder;
    }

    protected abstract T newEpisodeViewHolder(final ViewGroup parent);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only episode tiles and label headers are bound here; other view types keep whatever
        // state the base class gave them.
        int viewType = getItemViewType(position);
        // view type 5 is an episode tile, 3 a label header
        switch (viewType) {
            case 5:
                bindEpisodeViewHolder((AbstractEpisodeViewHolder) holder, position);
                break;
            case 3:
                bindHeaderViewHolder((LabelHeaderViewHolder) holder, position);
                break;
        }
    }

    private void bindEpisodeViewHolder(final AbstractEpisodeViewHolder holder, final int position) {
        // Assumes the cell at a type-5 position holds an Episode; any other data would fail the
        // cast.
        final Episode episode = (Episode) getCell(position).getData();
        final Download download = downloads.get(episode.getAssetId());
        // A missing or FAILED download falls back to the episode's own flag, so a failed download
        // of a downloadable episode shows DOWNLOADABLE. Otherwise the download's current state,
        // for example in progress, is shown as is.
        DownloadState2 downloadState = (download == null || download.getDownloadState() == DownloadState2.FAILED) ?
                (episode.isDownloadable() ? DownloadState2.DOWNLOADABLE : DownloadState2.NOT_DOWNLOADABLE) :
                download.getDownloadState();
        holder.updateState(isSelected(episode), downloadState);
        holder.setShowAgeRating(ageBadgesEnabled);
        holder.bindEpisode(episode, downloadState);
        // Clickability is decided by the subclass from the resolved state, not from the raw
        // download.
        holder.itemView.setClickable(isEpisodeClickable(downloadState));
    }

    protected abstract boolean isEpisodeClickable(final DownloadState2 downloadState);

    private void bindHeaderViewHolder(final LabelHeaderViewHolder holder, final int position) {
        holder.bindLabel(getLabelTitle(position), getTagDrawable(position));
    }

    @Override
    protected int getCellWidth() {
        // Returns a dimension resource id, not a pixel size.
        return R.dimen.show_and_episode_tile_width;
    }

    @Override
    protected RecyclerView.ViewHolder createLoadingViewHolder(final ViewGroup parent) {
        return new EpisodeLoadingViewHolder(parent);
    }

    /**
     * Rebuilds the list from scratch: cells and selection are cleared and the whole data set is
     * refreshed. An empty list leaves no cells at all, not even the spacer.
     */
    public void setSeries(final List<Series> seriesList) {
        clearCells();
        clearSelection();
        if (!seriesList.isEmpty()) {
            addSeriesItems(seriesList);
        }
        notifyDataSetChanged();
    }

    public void setSeriesWithDownloads(final List<Series> seriesList, final Map<String, Download> downloads) {
        // Stored before setSeries so the binds started by notifyDataSetChanged already see the new
        // map.
        this.downloads = downloads;
        setSeries(seriesList);
    }

    /**
     * Cell order is spacer, then per series an optional label and its episode tiles, then the
     * nested recycler cell last.
     */
    private void addSeriesItems(final List<Series> seriesList) {
        addSpacerCell();
        for (final Series series : seriesList) {
            // Series number 0 or below gets no label. Series 2 gets a label built from the string
            // "2".
            if (series.getSeriesNumber() > 0) {
                addLabel(context2.getString(R.string.show_series_tag_title, Integer.toString(series.getSeriesNumber())));
            }
            for (final Episode episode : series.getEpisodes()) {
                addCell(new Cell(5, episode), R.dimen.show_and_episode_tile_width);
            }
        }
        addNestedRecyclerCell();
    }

    @Override
    public void populate(final boolean enabled) {
        super.populate(enabled);
        if (enabled) {
            // When enabled, a hidden label is inserted at position 1, right after the first cell,
            // once the base class has populated.
            insertHiddenLabel(1);
        }
    }

    public void setAgeBadgesEnabled(final boolean enabled) {
        this.ageBadgesEnabled = enabled;
    }

    public Observable<Episode> getEpisodeSelections() {
        return episodeSelections;
    }

    /**
     * Does a linear scan that skips cells not holding an Episode and toggles only the first
     * episode whose asset id matches. No match leaves the selection unchanged, and nothing is
     * refreshed here.
     */
    public void selectEpisode(final String episodeId) {
        for (final Cell cell : getCells()) {
            if (!(cell.getData() instanceof Episode)) {
                continue;
            }

            final Episode episode = (Episode) cell.getData();
            // An episode with a null asset id would throw here.
            if (episode.getAssetId().equals(episodeId)) {
                toggleSelection(episode);
                break;
            }
        }
    }
}
