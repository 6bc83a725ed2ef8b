/*
 * Retrofit declaration for requesting VOD and live playout tokens, each with a POST body.
 */
package com.sky.sps.network.service;

import com.sky.sps.api.play.live.SpsPlayLiveRequestPayload;
import com.sky.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.sky.sps.api.play.vod.SpsPlayVodRequestPayload;
import com.sky.sps.api.play.vod.SpsPlayVodResponsePayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PlayService {

    @POST("/video/playouts/vod")
    @Headers({"Content-Type: application/vnd.playvod.v1+json", "accept: application/vnd.playvod.v1+json"})
    Call<SpsPlayVodResponsePayload> getVodToken(@Header("spslib-pinoverride-flag") boolean pindOverride, @Body SpsPlayVodRequestPayload vodRequest);

    @POST("/video/playouts/live")
    @Headers({"Content-Type: application/vnd.playlive.v1+json", "accept: application/vnd.playlive.v1+json"})
    Call<SpsPlayLiveResponsePayload> getLiveToken(@Header("spslib-pinoverride-flag") boolean pinOverride, @Body SpsPlayLiveRequestPayload liveRequestPayload);

}
