/*
 * Wraps a DataService so that each call() asks it for the broadcast channel list.
 * CachingDataService hands it to the broadcast channel file cache as that cache's fetch function.
 */
package com.welravel.skykids.common.cache;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.BroadcastChannel;

import rx.functions.Func0;
import rx.Observable;

import java.util.List;

final class BroadcastChannelsCall implements Func0<Observable<List<BroadcastChannel>>> {

    private final DataService service;

    private BroadcastChannelsCall(DataService service) {
        this.service = service;
    }

    static Func0<Observable<List<BroadcastChannel>>> of(DataService service) {
        return new BroadcastChannelsCall(service);
    }

    @Override
    public Observable<List<BroadcastChannel>> call() {
        return service.getBroadcastChannels();
    }

}
