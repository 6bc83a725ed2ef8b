/*
 * Treats logout as finished however the request ends. Both error and success call onLogout, so no
 * logout error ever reaches the auth callback.
 */
package com.sky.sps.network.callback;

import com.sky.sps.api.SpsAuthCallback;
import com.sky.sps.api.auth.SpsLogoutResponsePayload;
import com.sky.sps.errors.SpsError;

public class SpsLogoutCallback implements com.sky.sps.client.SpsCallback<SpsLogoutResponsePayload> {
    private SpsAuthCallback authCallback;

    public SpsLogoutCallback(SpsAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onError(SpsError error) {
        authCallback.onLogout();
    }

    @Override
    public void onSuccess(SpsLogoutResponsePayload news) {
        authCallback.onLogout();
    }
}
