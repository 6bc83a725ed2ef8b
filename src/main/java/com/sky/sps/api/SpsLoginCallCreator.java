/*
 * Builds the wrapped login call from a request payload and its callback, for the request handler
 * to run.
 */
package com.sky.sps.api;

import com.sky.sps.api.auth.SpsLoginRequestPayload;
import com.sky.sps.api.auth.SpsLoginResponsePayload;
import com.sky.sps.network.callback.SpsLoginCallback;

public interface SpsLoginCallCreator {

    SpsCall<SpsLoginResponsePayload, ?> createSpsLoginCall(SpsLoginRequestPayload requestPayload, SpsLoginCallback callback);

}
