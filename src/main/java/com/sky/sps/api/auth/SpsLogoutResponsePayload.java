/*
 * Declares no fields, so Gson maps any logout response body to an empty object.
 */
package com.sky.sps.api.auth;

@SuppressWarnings("EmptyClass")
public class SpsLogoutResponsePayload
{
}
