package com.sky.sps.network.service;

import com.sky.sps.api.auth.SpsLoginRequestPayload;
import com.sky.sps.api.auth.SpsLoginResponsePayload;
import com.sky.sps.api.auth.SpsLogoutResponsePayload;
import com.sky.sps.api.auth.SpsParentalControlResponsePayload;
import com.sky.sps.api.auth.SpsUserDetailsResponsePayload;

import e.b_2;
import e.c.a_2;
import e.c.f_2;
import e.c.k;
import e.c.o;

public interface AuthService {

    /**
     * POST to tokens logs in; the DELETE to the same path below is logout.
     */
    @k(a = {"Content-Type: application/vnd.tokens.v1+json", "accept: application/vnd.tokens.v1+json"})
    @o(a = "/auth/tokens")
    b_2<SpsLoginResponsePayload> login(@a_2 SpsLoginRequestPayload loginRequest);

    /**
     * Every endpoint in these services sets a versioned vendor media type for both Content-Type
     * and accept.
     */
    @k(a = {"Content-Type: application/vnd.userinfo.v1+json", "accept: application/vnd.userinfo.v1+json"})
    @f_2(a = "/auth/users/me")
    b_2<SpsUserDetailsResponsePayload> getUserDetails();

    @k(a = {"Content-Type: application/vnd.parental-control.v1+json",
            "accept: application/vnd.parental-control.v1+json"})
    @f_2(a = "/auth/users/me/parental-control")
    b_2<SpsParentalControlResponsePayload> getParentalControl();

    /**
     * No body or parameters: the token to destroy is identified only by the headers the
     * interceptor adds.
     */
    @k(a = {"Content-Type: application/vnd.destroytoken.v1+json", "accept: application/vnd.destroytoken.v1+json"})
    @e.c.b_2(a = "/auth/tokens")
    b_2<SpsLogoutResponsePayload> logout();
}
