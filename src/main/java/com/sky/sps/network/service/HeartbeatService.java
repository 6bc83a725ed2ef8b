package com.sky.sps.network.service;

import com.sky.sps.api.heartbeat.SpsHeartbeatStartRequestPayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStartResponsePayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopRequestPayload;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;

import e.b_2;
import e.c.a_2;
import e.c.k;
import e.c.p;
import e.c.x;

public interface HeartbeatService {

    /**
     * No path on the method: the full heartbeat URL is passed in by the caller, so the base URL
     * does not apply.
     */
    @k(a = {"Content-Type: application/vnd.heartbeat.v1+json", "accept: application/vnd.heartbeat.v1+json"})
    @p
    b_2<SpsHeartbeatStartResponsePayload> startHeartbeat(@x String heartbeatUrl, @a_2 SpsHeartbeatStartRequestPayload spsHeartbeatStartRequestPayload);

    /**
     * Stopping uses a separate media type, but the same caller-supplied URL form.
     */
    @k(a = {"Content-Type: application/vnd.stopstream.v1+json", "accept: application/vnd.stopstream.v1+json"})
    @p
    b_2<SpsHeartbeatStopResponsePayload> stopHeartbeat(@x String heartbeatUrl, @a_2 SpsHeartbeatStopRequestPayload spsHeartbeatStopRequestPayload);

}
