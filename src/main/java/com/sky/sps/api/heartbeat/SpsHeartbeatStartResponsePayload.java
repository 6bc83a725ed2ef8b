package com.sky.sps.api.heartbeat;

/**
 * Heartbeat refresh response payload
 */
public class SpsHeartbeatStartResponsePayload {

}
