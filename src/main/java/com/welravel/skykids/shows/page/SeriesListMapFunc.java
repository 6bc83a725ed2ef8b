/*
 * A map step for an RxJava stream. It hands each emitted list to ChannelFilter.filterSeries and
 * passes that result downstream. Because raw types are used, the input must be a List or the cast
 * fails.
 */
package com.welravel.skykids.shows.page;

import java.util.List;

import com.welravel.skykids.common.catalog.ChannelFilter;

import rx.functions.Func1;

final class SeriesListMapFunc implements Func1 {
    private final ChannelFilter filterRepository;

    private SeriesListMapFunc(final ChannelFilter filterRepository) {
        this.filterRepository = filterRepository;
    }

    static Func1 create(final ChannelFilter filterRepository) {
        return new SeriesListMapFunc(filterRepository);
    }

    @Override
    public Object call(final Object o) {
        return filterRepository.filterSeries((List) o);
    }
}
