/*
 * Exchanges a sign-in code for an access token through TokenService, built with the configured
 * endpoint, headers and redirection URI, a client id and a flag for a nested response. Both
 * response shapes yield the same token, and an unknown client id is refused with HTTP 400.
 */
package com.welravel.service.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.welravel.service.config.model.Configuration;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.network.ApiBuilderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.HttpException;

/** The token exchange of the two-step login, as ServiceLocator.createTokenService builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenServiceTest {

    private final Configuration config = new StubSession().config();

    private TokenFetcher fetcher(String clientId, boolean nested) {
        return new TokenService(new ApiBuilderImpl(config.getTokenExchangeEndpoint()),
                StubSession.headers(config.getTokenExchangeHeaders()), clientId, config.getTokenExchangeRedirectionUri(), nested);
    }

    @Test
    public void codeIsExchangedForAnAccessTokenFlatOrNested() {
        // Each code maps to its own token, access-code-1 for code-1, with the flat and with the
        // nested shape.
        assertEquals("access-code-1", fetcher(config.getTokenExchangeClientId(), false).fetchToken("code-1").toBlocking().single());
        assertEquals("access-code-2", fetcher(config.getTokenExchangeClientId(), true).fetchToken("code-2").toBlocking().single());
    }

    @Test
    public void anotherClientIsRefused() {
        try {
            fetcher("someone-else", false).fetchToken("code-1").toBlocking().single();
            fail();
        } catch (HttpException expected) {
            assertEquals(400, expected.code());
        }
    }
}
