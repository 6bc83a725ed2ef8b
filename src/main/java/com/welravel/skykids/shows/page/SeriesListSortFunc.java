package com.welravel.skykids.shows.page;

import java.util.List;

import com.welravel.skykids.util.TitleFormatter;

import rx.functions.Func1;

/**
 * Applies formatSeriesEpisodes to the series list after filtering; the input must be a List.
 */
final class SeriesListSortFunc implements Func1 {
    private final TitleFormatter sorter;

    private SeriesListSortFunc(final TitleFormatter sorter) {
        this.sorter = sorter;
    }

    static Func1 create(final TitleFormatter sorter) {
        return new SeriesListSortFunc(sorter);
    }

    @Override
    public Object call(final Object o) {
        return sorter.formatSeriesEpisodes((List) o);
    }
}
