package com.sky.sps.api;

import com.sky.sps.errors.SpsError;

/**
 * Interface for callback from the SpsRequestOrchestrator back to SpsRequestHandler, so we can notify about success/failure.
 */
public interface SpsOrchestratorCallback {

    <RESPONSE> void onCallSuccess(SpsCall<RESPONSE, ?> spsCall, RESPONSE responsePayload, String accessToken);

    /**
     * A failure may be an expired token, in which case the handler requeues the call instead of
     * passing the error on.
     */
    void onCallFailure(SpsCall spsCall, SpsError spsError);
}
