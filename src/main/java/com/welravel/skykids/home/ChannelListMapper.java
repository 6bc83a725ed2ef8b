/*
 * Rx Func1 that maps a player item list through TitleFormatter.formatItemTitles; its call body
 * matches ChannelListFilter step for step.
 */
package com.welravel.skykids.home;

import com.welravel.skykids.util.TitleFormatter;

import rx.functions.Func1;

import java.util.List;

final class ChannelListMapper implements Func1 {

    private final TitleFormatter mapper;

    private ChannelListMapper(TitleFormatter mapper) {
        this.mapper = mapper;
    }

    /**
     * The typed return lets the raw Func1 serve where a list-to-list function is expected; input
     * that is not a List fails with ClassCastException.
     */
    static Func1<List<com.welravel.skykids.player.PlayerItem>, List<com.welravel.skykids.player.PlayerItem>> create(TitleFormatter mapper) {
        return new ChannelListMapper(mapper);
    }

    @Override
    public Object call(Object o) {
        List channelList = (List) o;
        return mapper.formatItemTitles(channelList);
    }
}
