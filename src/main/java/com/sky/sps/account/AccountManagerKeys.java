/*
 * Names the values SpsAccountManager stores in the vault; it uses some of these names as storage
 * keys.
 */
package com.sky.sps.account;

public enum AccountManagerKeys
{
    OTT_TOKEN,
    WEB_TOKEN,
    HEARTBEAT_URL,
    HEARTBEAT_STOP_URL,
    HEARTBEAT_FREQUENCY,
    OFFLINE_PIN,
    OFFLINE_PIN_SET_UP,
    OFFLINE_PIN_LEVEL,
    SERVER_URL,
    NETWORK_SILENCE_TIMEOUT,
    COUNTRY_CODE,
    CLIENT_DEVICE_ID,
    DRM_DEVICE_ID,
    PERSONA_ID
}
