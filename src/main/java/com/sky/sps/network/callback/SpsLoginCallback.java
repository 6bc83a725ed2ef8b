/*
 * Routes login results to the SpsAuthCallback. Status code OVP_00200 is reported as an invalid web
 * token, and every other error is reported as a plain login failure. A success counts only when
 * the payload carries a non-empty user token.
 */
package com.sky.sps.network.callback;

import com.sky.sps.api.SpsAuthCallback;
import com.sky.sps.api.auth.SpsLoginResponsePayload;
import com.sky.sps.errors.SpsError;
import com.sky.sps.errors.SpsErrorParser;
import com.sky.sps.utils.SpsLogger;
import com.sky.sps.utils.TextUtils;

public class SpsLoginCallback implements com.sky.sps.client.SpsCallback<SpsLoginResponsePayload> {
    private SpsAuthCallback authCallback;
    private SpsErrorParser errorParser;

    public SpsLoginCallback(SpsAuthCallback authCallback, SpsErrorParser errorParser) {
        this.authCallback = authCallback;
        this.errorParser  = errorParser;
    }

    @Override
    public void onError(SpsError error) {
        SpsLogger.LOGGER.log("LOGIN onError");
        switch (error.getStatusCode()) {
            case "OVP_00200":
                authCallback.onLoginFailureWebTokenInvalid(error);
                break;
            default:
                authCallback.onLoginFailure(error);
                break;
        }
    }

    @Override
    public void onSuccess(SpsLoginResponsePayload spsLoginResponsePayload) {
        SpsLogger.LOGGER.log("LOGIN onSuccess");
        // A null payload or an empty token becomes an UNEXPECTED_RESPONSE failure, so
        // onLoginSuccess never receives an empty token.
        if (spsLoginResponsePayload != null && TextUtils.isNotEmpty(spsLoginResponsePayload.getUserToken())) {
            authCallback.onLoginSuccess(spsLoginResponsePayload.getUserToken());
        } else {
            authCallback.onLoginFailure(errorParser.newSpsServerError("UNEXPECTED_RESPONSE"));
        }
    }
}
