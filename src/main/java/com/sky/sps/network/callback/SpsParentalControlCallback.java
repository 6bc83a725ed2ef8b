/*
 * Wraps another SpsCallback for parental control responses. On success it first stores the rating,
 * hashed PIN and last modified date in the account manager, then forwards the payload. Errors pass
 * straight through and leave the stored PIN data untouched.
 */
package com.sky.sps.network.callback;

import com.sky.sps.account.SpsAccountManager;
import com.sky.sps.api.auth.SpsParentalControlResponsePayload;
import com.sky.sps.errors.SpsError;

public class SpsParentalControlCallback implements com.sky.sps.client.SpsCallback<SpsParentalControlResponsePayload> {
    private final com.sky.sps.client.SpsCallback<SpsParentalControlResponsePayload> callback;
    private SpsAccountManager accountManager;

    public SpsParentalControlCallback(SpsAccountManager accountManager, com.sky.sps.client.SpsCallback<SpsParentalControlResponsePayload> callback) {
        this.callback      = callback;
        this.accountManager = accountManager;
    }

    @Override
    public void onError(SpsError error) {
        callback.onError(error);
    }

    @Override
    public void onSuccess(SpsParentalControlResponsePayload spsParentalControlResponsePayload) {
        // The save runs before forwarding, so the wrapped callback runs after the account manager
        // already holds the new PIN info.
        accountManager.savePinInfo(spsParentalControlResponsePayload.getRating(),
                spsParentalControlResponsePayload.getHashedPin(),
                spsParentalControlResponsePayload.getLastModifiedDate());

        callback.onSuccess(spsParentalControlResponsePayload);
    }
}
