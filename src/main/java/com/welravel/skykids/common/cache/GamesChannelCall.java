package com.welravel.skykids.common.cache;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.GamesChannel;

import f.c.e_2;
import f.d_2;

/**
 * Deferred call that fetches the games channel only when the cache invokes it.
 */
final class GamesChannelCall implements e_2<d_2<GamesChannel>> {

    private final DataService service;

    private GamesChannelCall(DataService service) {
        this.service = service;
    }

    static e_2<d_2<GamesChannel>> of(DataService service) {
        return new GamesChannelCall(service);
    }

    @Override
    public d_2<GamesChannel> call() {
        return service.getGamesChannel();
    }

}
