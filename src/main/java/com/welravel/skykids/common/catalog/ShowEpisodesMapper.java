/*
 * Adapts SeriesLoader into a Func1 so a stream of shows can be switchMapped to episode lists, as
 * in BucketContentLoader.getChannelItems.
 */
package com.welravel.skykids.common.catalog;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Show;

import java.util.List;

import rx.Observable;

import rx.functions.Func1;

/**
 * Maps a Show to all the episodes of its newest series.
 */
final class ShowEpisodesMapper implements Func1<Show, Observable<List<Episode>>> {
    private final SeriesLoader seriesLoader;

    private ShowEpisodesMapper(SeriesLoader seriesLoader) {
        this.seriesLoader = seriesLoader;
    }

    static Func1<Show, Observable<List<Episode>>> create(SeriesLoader seriesLoader) {
        return new ShowEpisodesMapper(seriesLoader);
    }

    @Override
    public Observable<List<Episode>> call(Show show) {
        // For a show with no series this stream completes without emitting, so nothing reaches the
        // caller for that show.
        return seriesLoader.getNewestSeriesEpisodes(show);
    }
}
