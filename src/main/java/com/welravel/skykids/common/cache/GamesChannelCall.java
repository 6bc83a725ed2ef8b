/*
 * Wraps a DataService so that each call() requests the games channel. It is passed to the games
 * channel file cache as its fetch function.
 */
package com.welravel.skykids.common.cache;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.GamesChannel;

import rx.functions.Func0;
import rx.Observable;

final class GamesChannelCall implements Func0<Observable<GamesChannel>> {

    private final DataService service;

    private GamesChannelCall(DataService service) {
        this.service = service;
    }

    static Func0<Observable<GamesChannel>> of(DataService service) {
        return new GamesChannelCall(service);
    }

    @Override
    public Observable<GamesChannel> call() {
        return service.getGamesChannel();
    }

}
