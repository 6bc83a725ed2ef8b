package com.sky.sps.api.heartbeat;

/**
 * Heartbeat stop response payload.
 */
public class SpsHeartbeatStopResponsePayload {

}
