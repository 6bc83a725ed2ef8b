/*
 * Receives the outcome of a web OAuth login: a token or an error.
 */
package com.sky.sps.components;

public interface SkyWebOauthCallback {

	void onTokenAvailable(String token);

	void onWebOauthError();
}
