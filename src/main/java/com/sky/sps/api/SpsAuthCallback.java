package com.sky.sps.api;

import com.sky.sps.errors.SpsError;

/**
 * Interface for callbacks related to OTT token login requests.
 */
public interface SpsAuthCallback {

    /**
     * Called when the login is successful and will contain the new OTT token to persist.
     *
     * @param ottToken The access token we need to save to retry with the failed request
     */
    void onLoginSuccess(String ottToken);

    /**
     * Called when the login returns with failure.
     *
     * @param error will contain the error that has occurred
     */
    void onLoginFailure(SpsError error);

    /**
     * Called when the login returns with failure because of an invalid web token. All stored tokens are dropped.
     *
     * @param error will contain the error that has occurred
     */
    void onLoginFailureWebTokenInvalid(SpsError error);

    /**
     * Called on logout, so that all the tokens can be invalidated.
     */
    void onLogout();

}
