package com.welravel.skykids.shows;

import com.welravel.skykids.util.TitleFormatter;

import java.util.List;

/**
 * Sorts the episode list by way of the title formatter's format; the input must be a List.
 */
final class ShowPageListSorter implements f.c.f_2
{
    private final TitleFormatter listHelper;

    private ShowPageListSorter(TitleFormatter listHelper)
    {
        this.listHelper = listHelper;
    }

    static f.c.f_2 create(TitleFormatter listHelper)
    {
        return new ShowPageListSorter(listHelper);
    }

    @Override
    public Object call(Object o)
    {
        return listHelper.format((List) o);
    }
}
