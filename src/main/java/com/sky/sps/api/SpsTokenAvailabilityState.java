/*
 * Token states the request handler switches on to send, queue or fail.
 */
package com.sky.sps.api;

public enum SpsTokenAvailabilityState {

    NO_OTT_TOKEN,
    OTT_TOKEN_REQUEST_PENDING,
    OK,
    NO_TOKENS
}
