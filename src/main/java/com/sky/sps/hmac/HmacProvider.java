/*
 * Abstracts the signer that turns the canonical request string built by SpsHeaderUtils into a
 * signature.
 */
package com.sky.sps.hmac;

import com.sky.sps.client.SpsClient;

/**
 * Interface for all Hmac Providers in the Client
 */

public interface HmacProvider {
    SpsClient getClient();

    SpsClient getAppClientId();

    void setIsDebug(boolean isDebug);

    String getSignature(String webTokenSignature);
}
