package com.welravel.skykids.common.cache;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.GamesCollection;

import f.c.e_2;
import f.d_2;

import java.util.List;

/**
 * Deferred fetch handed to the file cache. The service request is made only when call() runs.
 */
final class GamesCollectionsCall implements e_2<d_2<List<GamesCollection>>> {

    private final DataService service;

    private GamesCollectionsCall(DataService service) {
        this.service = service;
    }

    static e_2<d_2<List<GamesCollection>>> of(DataService service) {
        return new GamesCollectionsCall(service);
    }

    @Override
    public d_2<List<GamesCollection>> call() {
        return service.getGamesCollections();
    }

}
