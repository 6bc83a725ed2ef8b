package com.welravel.skykids.common.cache;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.BroadcastChannel;

import f.c.e_2;
import f.d_2;

import java.util.List;

/**
 * Deferred fetch passed to the cache. The service is called only when call() runs, not when the
 * object is built by of().
 */
final class BroadcastChannelsCall implements e_2<d_2<List<BroadcastChannel>>> {

    private final DataService service;

    private BroadcastChannelsCall(DataService service) {
        this.service = service;
    }

    static e_2<d_2<List<BroadcastChannel>>> of(DataService service) {
        return new BroadcastChannelsCall(service);
    }

    @Override
    public d_2<List<BroadcastChannel>> call() {
        return service.getBroadcastChannels();
    }

}
