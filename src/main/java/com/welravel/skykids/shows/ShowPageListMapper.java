/*
 * Wraps a ChannelFilter as an untyped RxJava Func1 that casts each incoming value to a List and
 * returns filterEpisodes' result for it, serving as a map step.
 */
package com.welravel.skykids.shows;

import com.welravel.skykids.common.catalog.ChannelFilter;

import java.util.List;

final class ShowPageListMapper implements rx.functions.Func1
{
    private final ChannelFilter mapper;

    private ShowPageListMapper(ChannelFilter mapper)
    {
        this.mapper = mapper;
    }

    static rx.functions.Func1 create(ChannelFilter mapper)
    {
        return new ShowPageListMapper(mapper);
    }

    @Override
    public Object call(Object o)
    {
        return mapper.filterEpisodes((List) o);
    }
}
