/*
 * Wraps a DataService so that each call() requests the mix channel. It serves as the fetch
 * function for the mix channel file cache.
 */
package com.welravel.skykids.common.cache;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.MixChannel;

import rx.functions.Func0;
import rx.Observable;

final class MixChannelCall implements Func0<Observable<MixChannel>> {

    private final DataService service;

    private MixChannelCall(DataService service) {
        this.service = service;
    }

    static Func0<Observable<MixChannel>> of(DataService service) {
        return new MixChannelCall(service);
    }

    @Override
    public Observable<MixChannel> call() {
        return service.getMixChannel();
    }

}
