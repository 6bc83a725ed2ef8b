/*
 * Fetches a profile for an access token through a Retrofit interface that returns RxJava
 * Observables. The constructor configures the given ApiBuilder with a header interceptor and
 * builds ProfileApi, and getProfile() sends the token and unwraps the profile from the response.
 */
package com.welravel.service.profile;

import com.welravel.service.profile.api.ProfileHeaders;
import com.welravel.service.profile.model.Profile;
import com.welravel.service.profile.model.ProfileResponse;
import com.welravel.skykids.network.ApiBuilder;
import com.welravel.skykids.network.interceptor.HeaderInterceptor;
import com.welravel.skykids.network.interceptor.header.Header;

import retrofit2.http.GET;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ProfileClient implements ProfileRepository {

    private final ProfileApi api;

    public ProfileClient(ApiBuilder builder, List<Header> headers) {
        this.api = builder
                .setInterceptor(new HeaderInterceptor(addDefaultInterceptors(headers)))
                .applyResilience()
                .create(ProfileApi.class);
    }

    private List<Header> addDefaultInterceptors(List<Header> headers) {
        // The list is copied so the caller's list is not changed, and the default accept and
        // cache-control headers go after the caller's headers.
        List<Header> list = new ArrayList<>(headers);
        list.add(ProfileHeaders.acceptHeader());
        list.add(ProfileHeaders.cacheControlHeader());
        return list;
    }

    @Override
    public Observable<Profile> getProfile(String token) {
        return api.fetchProfile(buildAuthHeader(token)).map(profileResponse -> profileResponse.profile);
    }

    private String buildAuthHeader(String token) {
        // For example, token abc becomes "OAuth2 abc", which is sent in the X-SkyId-Token header.
        return String.format(Locale.getDefault(), "OAuth2 %s", token);
    }

    interface ProfileApi {

        @GET("/public/profile")
        Observable<ProfileResponse> fetchProfile(
                @retrofit2.http.Header("X-SkyId-Token") String token
        );
    }
}
