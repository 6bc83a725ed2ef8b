/*
 * Retrofit declaration of the auth endpoints: token login and logout, user details and parental
 * control, each pinned to its own versioned vendor media type through its Content-Type and accept
 * headers.
 */
package com.sky.sps.network.service;

import com.sky.sps.api.auth.SpsLoginRequestPayload;
import com.sky.sps.api.auth.SpsLoginResponsePayload;
import com.sky.sps.api.auth.SpsLogoutResponsePayload;
import com.sky.sps.api.auth.SpsParentalControlResponsePayload;
import com.sky.sps.api.auth.SpsUserDetailsResponsePayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AuthService {

    @Headers({"Content-Type: application/vnd.tokens.v1+json", "accept: application/vnd.tokens.v1+json"})
    @POST("/auth/tokens")
    Call<SpsLoginResponsePayload> login(@Body SpsLoginRequestPayload loginRequest);

    @Headers({"Content-Type: application/vnd.userinfo.v1+json", "accept: application/vnd.userinfo.v1+json"})
    @GET("/auth/users/me")
    Call<SpsUserDetailsResponsePayload> getUserDetails();

    @Headers({"Content-Type: application/vnd.parental-control.v1+json",
            "accept: application/vnd.parental-control.v1+json"})
    @GET("/auth/users/me/parental-control")
    Call<SpsParentalControlResponsePayload> getParentalControl();

    /**
     * Logout deletes the token resource at the same path login posts to and sends no body; the
     * call takes no argument naming which token.
     */
    @Headers({"Content-Type: application/vnd.destroytoken.v1+json", "accept: application/vnd.destroytoken.v1+json"})
    @retrofit2.http.DELETE("/auth/tokens")
    Call<SpsLogoutResponsePayload> logout();
}
