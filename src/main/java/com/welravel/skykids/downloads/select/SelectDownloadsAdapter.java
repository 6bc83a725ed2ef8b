/*
 * Specialises the shared episode list adapter for the tablet save screen. Rows use the
 * saveable-episodes view holder, many rows can be picked at once, and a row is clickable only in
 * the DOWNLOADABLE state. getSelectedEpisodes turns the base class's selected items into the
 * Episode list that the activity and presenter use.
 */
package com.welravel.skykids.downloads.select;

import android.content.Context;
import android.view.ViewGroup;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.skykids.common.drm.DownloadState2;
import com.welravel.skykids.shows.page.BaseEpisodeListAdapter;
import com.welravel.skykids.widget.viewholder.AbstractEpisodeViewHolder;
import com.welravel.skykids.widget.viewholder.EpisodeViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The tablet's grid of a show's saveable episodes by series, several picked at once; only an
 * episode that can be downloaded is picked.
 */
class SelectDownloadsAdapter extends BaseEpisodeListAdapter<EpisodeViewHolder> {

    SelectDownloadsAdapter(Context context) {
        super(context);
    }

    @Override
    protected EpisodeViewHolder newEpisodeViewHolder(ViewGroup parent) {
        return new EpisodeViewHolder(parent, AbstractEpisodeViewHolder.EpisodeSource.SAVEABLE_EPISODES);
    }

    @Override
    protected boolean isEpisodeClickable(DownloadState2 downloadState) {
        // Any other download state leaves the row unclickable, so it cannot be picked.
        return downloadState == DownloadState2.DOWNLOADABLE;
    }

    @Override
    protected boolean isMultiSelect() {
        return true;
    }

    List<Episode> getSelectedEpisodes() {
        List<Episode> episodes = new ArrayList<>();
        // Every selected item must be an Episode, or the cast throws. A fresh list is built on
        // each call, in the order getSelectedItems gives.
        for (Object item : getSelectedItems()) {
            episodes.add((Episode) item);
        }
        return episodes;
    }
}
