/*
 * Supplies an authorization token string and the type that goes with it.
 */
package com.welravel.skykids.network.auth;

public interface AuthTokenProvider {
    String getAuthToken();
    String getTokenType();
}
