package com.welravel.skykids.common.catalog;

import com.welravel.service.dataservice.model.Show;

import rx.functions.Func1;

/**
 * Maps a Show to its downloadable episodes from the newest series; the argument must be a Show.
 */
final class ShowEpisodesMapper implements Func1 {
    private final SeriesLoader seriesLoader;

    private ShowEpisodesMapper(SeriesLoader seriesLoader) {
        this.seriesLoader = seriesLoader;
    }

    static Func1 create(SeriesLoader seriesLoader) {
        return new ShowEpisodesMapper(seriesLoader);
    }

    @Override
    public Object call(Object show) {
        return seriesLoader.getDownloadableEpisodes((Show) show);
    }
}
