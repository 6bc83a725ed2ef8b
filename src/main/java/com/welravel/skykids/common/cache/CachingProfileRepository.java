/*
 * Wraps another ProfileRepository and sends every getProfile through an AsyncCache that the
 * factory builds once, in the constructor. The token is both the cache key and the argument of the
 * wrapped call, so callers can use this class in place of the service.
 */
package com.welravel.skykids.common.cache;

import com.welravel.service.profile.ProfileRepository;
import com.welravel.service.profile.model.Profile;
import com.welravel.skykids.common.cache2.AsyncCache;
import com.welravel.skykids.common.cache2.SuccessCacheFactory;

import rx.Observable;

/**
 * Adds an in-memory cache, keyed by the sign-in token, on top of the profile service: one fetch
 * per token while the app runs.
 */
public class CachingProfileRepository implements ProfileRepository {

    private final ProfileRepository profileRepository;
    private final AsyncCache<Profile> profileCache;

    public CachingProfileRepository(ProfileRepository profileRepository, SuccessCacheFactory cacheFactory) {
        this.profileRepository = profileRepository;
        this.profileCache = cacheFactory.buildMemoryCache();
    }

    @Override
    public Observable<Profile> getProfile(String token) {
        // The lambda is handed to the cache and is not called here, so the wrapped service is
        // asked only when the cache fetches.
        return profileCache.getOrFetch(token, () -> profileRepository.getProfile(token));
    }
}
