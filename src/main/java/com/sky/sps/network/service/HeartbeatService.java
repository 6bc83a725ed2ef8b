/*
 * Retrofit declaration for starting and stopping a heartbeat, both PUT calls whose full target
 * comes from the caller through @Url instead of a fixed path.
 */
package com.sky.sps.network.service;

import com.sky.sps.api.heartbeat.SpsHeartbeatStartRequestPayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStartResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopRequestPayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface HeartbeatService {

    @Headers({"Content-Type: application/vnd.heartbeat.v1+json", "accept: application/vnd.heartbeat.v1+json"})
    @PUT
    Call<SpsHeartbeatStartResponsePayload> startHeartbeat(@Url String heartbeatUrl, @Body SpsHeartbeatStartRequestPayload spsHeartbeatStartRequestPayload);

    /**
     * Both calls have the same shape; stop differs only in its body type and its stopstream media
     * type.
     */
    @Headers({"Content-Type: application/vnd.stopstream.v1+json", "accept: application/vnd.stopstream.v1+json"})
    @PUT
    Call<SpsHeartbeatStopResponsePayload> stopHeartbeat(@Url String heartbeatUrl, @Body SpsHeartbeatStopRequestPayload spsHeartbeatStopRequestPayload);

}
