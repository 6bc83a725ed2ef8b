/*
 * Wraps a ChannelFilter as an untyped RxJava Func1 that casts each value to a List and maps it to
 * filterEpisodes' result; the presenter applies it to newest-series episodes.
 */
package com.welravel.skykids.shows;

import com.welravel.skykids.common.catalog.ChannelFilter;

import java.util.List;

final class ShowPageListTransformer implements rx.functions.Func1
{
    private final ChannelFilter mapper;

    private ShowPageListTransformer(ChannelFilter mapper)
    {
        this.mapper = mapper;
    }

    static rx.functions.Func1 create(ChannelFilter mapper)
    {
        return new ShowPageListTransformer(mapper);
    }

    @Override
    public Object call(Object o)
    {
        return mapper.filterEpisodes((List) o);
    }
}
