package com.sky.sps.network.service;

import com.sky.sps.api.registerdevice.SpsRegisterDeviceRequestPayload;
import com.sky.sps.api.registerdevice.SpsRegisterDeviceResponsePayload;

import e.b_2;
import e.c.a_2;
import e.c.k;
import e.c.o;

public interface RegisterDeviceService {

    /**
     * POST with the request payload registers this device under the devices path.
     */
    @k(a = {"Content-Type: application/vnd.adddevice.v1+json", "accept: application/vnd.adddevice.v1+json"})
    @o(a = "/dcm/devices")
    b_2<SpsRegisterDeviceResponsePayload> registerDevice(@a_2 SpsRegisterDeviceRequestPayload requestPayload);

}
