/*
 * Wraps a DataService so that each call() requests the list of games collections.
 * CachingDataService gives it to the games collections file cache as the fetch to run.
 */
package com.welravel.skykids.common.cache;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.GamesCollection;

import rx.functions.Func0;
import rx.Observable;

import java.util.List;

final class GamesCollectionsCall implements Func0<Observable<List<GamesCollection>>> {

    private final DataService service;

    private GamesCollectionsCall(DataService service) {
        this.service = service;
    }

    static Func0<Observable<List<GamesCollection>>> of(DataService service) {
        return new GamesCollectionsCall(service);
    }

    @Override
    public Observable<List<GamesCollection>> call() {
        return service.getGamesCollections();
    }

}
