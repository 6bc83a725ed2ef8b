/*
 * Rx Func1 that takes a list of player items and returns the list that
 * TitleFormatter.formatItemTitles produces for it, for use as a mapping step.
 */
package com.welravel.skykids.home;

import com.welravel.skykids.util.TitleFormatter;

import rx.functions.Func1;

import java.util.List;

final class ChannelListFilter implements Func1 {

    private final TitleFormatter transformer;

    /**
     * Private, so instances come only from create.
     */
    private ChannelListFilter(TitleFormatter channelListTransformer) {
        this.transformer = channelListTransformer;
    }

    static Func1<List<com.welravel.skykids.player.PlayerItem>, List<com.welravel.skykids.player.PlayerItem>> create(TitleFormatter channelListTransformer) {
        return new ChannelListFilter(channelListTransformer);
    }

    @Override
    public Object call(Object o) {
        // Input that is not a List throws ClassCastException here.
        List channelList = (List) o;
        return transformer.formatItemTitles(channelList);
    }
}
