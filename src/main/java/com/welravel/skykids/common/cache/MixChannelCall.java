package com.welravel.skykids.common.cache;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.MixChannel;

import f.c.e_2;
import f.d_2;

/**
 * Deferred call that fetches the mix channel only when the cache invokes it.
 */
final class MixChannelCall implements e_2<d_2<MixChannel>> {

    private final DataService service;

    private MixChannelCall(DataService service) {
        this.service = service;
    }

    static e_2<d_2<MixChannel>> of(DataService service) {
        return new MixChannelCall(service);
    }

    @Override
    public d_2<MixChannel> call() {
        return service.getMixChannel();
    }

}
