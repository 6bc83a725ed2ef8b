/*
 * Marker type for token request bodies; it declares no methods.
 */
package com.welravel.service.token.model;

public interface TokenRequest {
}
