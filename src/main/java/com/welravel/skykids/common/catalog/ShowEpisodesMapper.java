package com.welravel.skykids.common.catalog;

import com.welravel.service.dataservice.model.Show;

import f.c.f_2;

/**
 * Maps a Show to its downloadable episodes from the newest series; the argument must be a Show.
 */
final class ShowEpisodesMapper implements f_2 {
    private final SeriesLoader seriesLoader;

    private ShowEpisodesMapper(SeriesLoader seriesLoader) {
        this.seriesLoader = seriesLoader;
    }

    static f_2 create(SeriesLoader seriesLoader) {
        return new ShowEpisodesMapper(seriesLoader);
    }

    @Override
    public Object call(Object show) {
        return seriesLoader.getDownloadableEpisodes((Show) show);
    }
}
