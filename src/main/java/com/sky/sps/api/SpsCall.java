package com.sky.sps.api;

import com.sky.sps.client.SpsCallback;

/**
 * Interface of a wrapper for a network call done through any api library. This can be used to call the API without exposing its impl details
 * to the user.
 *
 * @param <CALL> a method-specific type that represents the outgoing call itself
 * @param <RESPONSE> a method-specific type that represents the expected additional response data
 */
public interface SpsCall<RESPONSE, CALL> {

    /**
     * Gets the representation of the outgoing request.
     *
     * @return the outgoing request
     */
    CALL getCall();

    /**
     * Gets the callback that will be called asynchronously.
     *
     * @return a callback that may receive the result of the method call.
     */
    SpsCallback<RESPONSE> getCallback();

}
