/*
 * Wraps a TitleFormatter as an untyped RxJava Func1. Each incoming value is cast to a List and
 * replaced by formatEpisodeTitles' result, serving as a map step in the full episode-loading
 * chain.
 */
package com.welravel.skykids.shows;

import com.welravel.skykids.util.TitleFormatter;

import java.util.List;

final class ShowPageListSorter implements rx.functions.Func1
{
    private final TitleFormatter titleFormatter;

    private ShowPageListSorter(TitleFormatter titleFormatter)
    {
        this.titleFormatter = titleFormatter;
    }

    static rx.functions.Func1 create(TitleFormatter titleFormatter)
    {
        return new ShowPageListSorter(titleFormatter);
    }

    @Override
    public Object call(Object o)
    {
        return titleFormatter.formatEpisodeTitles((List) o);
    }
}
