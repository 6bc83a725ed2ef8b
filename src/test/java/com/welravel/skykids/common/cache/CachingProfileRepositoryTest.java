/*
 * Builds a CachingProfileRepository over a ProfileClient configured from the session's config,
 * then checks the profile read for a token, that a second read for the same token returns the very
 * same object, and that an empty token fails with HTTP 401.
 */
package com.welravel.skykids.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;

import com.welravel.service.config.model.Configuration;
import com.welravel.service.profile.ProfileClient;
import com.welravel.service.profile.ProfileRepository;
import com.welravel.service.profile.model.Profile;
import com.welravel.service.profile.model.ProfileIdKey;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.network.ApiBuilderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.HttpException;

/** The profile, as ServiceLocator.createProfileService builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CachingProfileRepositoryTest {

    @Test
    public void profileIsFetchedOncePerTokenAndAnEmptyTokenIsRefused() {
        StubSession session = new StubSession();
        Configuration config = session.config();
        ProfileRepository profiles = new CachingProfileRepository(new ProfileClient(new ApiBuilderImpl(
                config.getProfileServiceEndpoint(), session.backoffManager()),
                StubSession.headers(config.getProfileServiceHeaders())), session.cacheFactory);

        // The username and an id keyed by ProfileIdKey.CONVIVA come from the profile service's
        // answer.
        Profile profile = profiles.getProfile("token-1").toBlocking().single();
        assertEquals("grown.up@example.com", profile.getDetails().getUsername());
        assertEquals("conviva-123", profile.getObfuscatedId(ProfileIdKey.CONVIVA));
        // assertSame checks identity, so the second read must come from the cache rather than a
        // fetch that builds a new Profile.
        assertSame(profile, profiles.getProfile("token-1").toBlocking().single());

        try {
            // The refusal surfaces as a retrofit HttpException with code 401; fail() throws an
            // AssertionError, which this catch lets through.
            profiles.getProfile("").toBlocking().single();
            fail();
        } catch (HttpException expected) {
            assertEquals(401, expected.code());
        }
    }
}
