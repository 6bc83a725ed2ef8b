package com.welravel.skykids.common.catalog;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Show;

import java.util.List;

import rx.Observable;

import rx.functions.Func1;

/**
 * Maps a Show to its downloadable episodes from the newest series; the argument must be a Show.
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
        return seriesLoader.getDownloadableEpisodes((Show) show);
    }
}
