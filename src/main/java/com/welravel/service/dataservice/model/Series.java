/*
 * Pairs a series number with its episode list. Both are set once and returned as stored, and the
 * list reference is shared with the caller.
 */
package com.welravel.service.dataservice.model;

import java.util.List;

public class Series {

    private final int seriesNumber;
    private final List<Episode> episodes;

    public Series(final int seriesNumber, final List<Episode> episodes) {
        this.seriesNumber = seriesNumber;
        this.episodes = episodes;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public int getSeriesNumber() {
        return seriesNumber;
    }
}
