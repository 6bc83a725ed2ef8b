/*
 * Keeps a cached token state and reconciles it with the account manager's stored tokens on every
 * getState call, so tokens added or removed elsewhere are picked up. Each mark method sets the
 * state and deletes the stored OTT token, while storeOttToken saves the token first and then sets
 * OK.
 */
package com.sky.sps.api;

import com.sky.sps.account.SpsAccountManager;

/**
 * Class for maintaining current token state and checking if it's up to date with the state in accountManager.
 * The initial token state is loaded from the accountManager and will be updated depending on the token status returned from it.
 */
public class SpsTokenStateRepository {

    private final SpsAccountManager accountManager;
    SpsTokenAvailabilityState state;

    public SpsTokenStateRepository(SpsAccountManager accountManager) {
        this.accountManager = accountManager;
        initState();
    }

    void markOttTokenMissing() {
        state = SpsTokenAvailabilityState.NO_OTT_TOKEN;
        accountManager.deleteOttToken();
    }

    void markOttTokenPending() {
        state = SpsTokenAvailabilityState.OTT_TOKEN_REQUEST_PENDING;
        accountManager.deleteOttToken();
    }

    void storeOttToken(String token) {
        accountManager.saveOttToken(token);
        state = SpsTokenAvailabilityState.OK;
    }

    void clearAllTokens() {
        state = SpsTokenAvailabilityState.NO_TOKENS;
        accountManager.deleteAllTokens();
    }

    /**
     * Has side effects: with no auth token it deletes all tokens and returns NO_TOKENS; otherwise,
     * for example with state NO_OTT_TOKEN and an OTT token now stored, it re-saves that token and
     * returns OK.
     */
    SpsTokenAvailabilityState getState() {
        if (accountManager.isAuthTokenAvailable()) {
            updateOttState(accountManager.isOttTokenAvailable());
        } else {
            clearAllTokens();
        }
        return state;
    }

    /**
     * OTT_TOKEN_REQUEST_PENDING is never changed here, whether or not a token is stored, so only
     * an explicit store, mark or clear ends it.
     */
    private void updateOttState(boolean ottAvailable) {
        if (ottAvailable) {
            if (state == SpsTokenAvailabilityState.NO_OTT_TOKEN || state == SpsTokenAvailabilityState.NO_TOKENS) {
                storeOttToken(fetchOttToken());
            }
        } else {
            if (state == SpsTokenAvailabilityState.OK || state == SpsTokenAvailabilityState.NO_TOKENS) {
                markOttTokenMissing();
            }
        }
    }

    private void initState() {
        if (accountManager.isAuthTokenAvailable()) {
            if (accountManager.isOttTokenAvailable()) {
                state = SpsTokenAvailabilityState.OK;
            } else {
                state = SpsTokenAvailabilityState.NO_OTT_TOKEN;
            }
        } else {
            state = SpsTokenAvailabilityState.NO_TOKENS;
        }
    }

    String fetchOttToken() {
        return accountManager.getOttToken();
    }
}
