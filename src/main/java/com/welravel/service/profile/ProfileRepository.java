/*
 * Supplies a profile as an Observable, looked up by an access token.
 */
package com.welravel.service.profile;

import com.welravel.service.profile.model.Profile;

import rx.Observable;

public interface ProfileRepository {
    Observable<Profile> getProfile(String token);
}
