package com.sky.sps.network.service;

import com.sky.sps.api.play.live.SpsPlayLiveRequestPayload;
import com.sky.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.sky.sps.api.play.vod.SpsPlayVodRequestPayload;
import com.sky.sps.api.play.vod.SpsPlayVodResponsePayload;

import e.b_2;
import e.c.a_2;
import e.c.i;
import e.c.k;
import e.c.o;

public interface PlayService {

    @o(a = "/video/playouts/vod")
    @k(a = {"Content-Type: application/vnd.playvod.v1+json", "accept: application/vnd.playvod.v1+json"})
    b_2<SpsPlayVodResponsePayload> getVodToken(@i(a = "spslib-pinoverride-flag") boolean pindOverride, @a_2 SpsPlayVodRequestPayload vodRequest);

    @o(a = "/video/playouts/live")
    @k(a = {"Content-Type: application/vnd.playlive.v1+json", "accept: application/vnd.playlive.v1+json"})
    b_2<SpsPlayLiveResponsePayload> getLiveToken(@i(a = "spslib-pinoverride-flag") boolean pinOverride, @a_2 SpsPlayLiveRequestPayload liveRequestPayload);

}
