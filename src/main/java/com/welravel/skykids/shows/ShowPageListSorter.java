package com.welravel.skykids.shows;

import com.welravel.skykids.util.TitleFormatter;

import java.util.List;

/**
 * Sorts the episode list by way of the title formatter's format; the input must be a List.
 */
final class ShowPageListSorter implements rx.functions.Func1
{
    private final TitleFormatter listHelper;

    private ShowPageListSorter(TitleFormatter listHelper)
    {
        this.listHelper = listHelper;
    }

    static rx.functions.Func1 create(TitleFormatter listHelper)
    {
        return new ShowPageListSorter(listHelper);
    }

    @Override
    public Object call(Object o)
    {
        return listHelper.formatEpisodeTitles((List) o);
    }
}
