/*
 * Adapts a ChannelFilter into an RxJava mapping function, so the search pipeline can run each list
 * of results through the filter's show-search filtering step.
 */
package com.welravel.skykids.search;

import com.welravel.skykids.common.catalog.ChannelFilter;

import rx.functions.Func1;

import java.util.List;

final class ChannelListAction implements Func1 {

    private final ChannelFilter channelRepository;

    private ChannelListAction(ChannelFilter channelRepository) {
        this.channelRepository = channelRepository;
    }

    static Func1 create(ChannelFilter channelRepository) {
        return new ChannelListAction(channelRepository);
    }

    @Override
    public Object call(Object o) {
        // The item is cast to a raw List, so anything else emitted here fails with
        // ClassCastException inside the stream.
        return channelRepository.filterShowSearches((List) o);
    }

}
