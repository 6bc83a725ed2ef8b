/*
 * Drives RemotePersonaRepository against the persona store endpoint and headers configured by a
 * StubSession, with a token chosen per test. One test converts the store's first persona with
 * PersonaConverter, then creates, renames and deletes a second one, checking the listed names
 * after each step; the other shows that an empty token is refused. The store keeps its changes
 * between calls, so the steps of the first test depend on running in this order.
 */
package com.welravel.service.i18npersona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.welravel.service.config.model.Configuration;
import com.welravel.service.i18npersona.exceptions.UnauthorizedException;
import com.welravel.service.i18npersona.model.RemotePersona;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.persona.convert.PersonaConverter;
import com.welravel.skykids.model.avatar.Buddy;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.model.persona.SleepModeSettings;
import com.welravel.skykids.network.ApiBuilderImpl;
import com.welravel.skykids.network.auth.AuthTokenProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Personas through RemotePersonaRepository, built as ServiceLocator.createPersonaService builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemotePersonaRepositoryTest {

    private final StubSession session = new StubSession();
    private final Configuration config = session.config();

    /**
     * Each repository gets an AuthTokenProvider that hands back the given token with the token
     * type OAUTH, so a test decides whether its calls are authorised.
     */
    private PersonaRepository repository(String token) {
        return new RemotePersonaRepository(new ApiBuilderImpl(config.getPersonaStoreEndpoint(), session.backoffManager()),
                StubSession.headers(config.getPersonaStoreHeaders()), new AuthTokenProvider() {
            @Override
            public String getAuthToken() {
                return token;
            }

            @Override
            public String getTokenType() {
                return "OAUTH";
            }
        });
    }

    @Test
    public void personasAreListedCreatedUpdatedAndDeleted() {
        PersonaRepository personas = repository("token-1");
        // The converter gets a settings source that answers a fresh SleepModeSettings for any id,
        // and a FeatureToggle over the session's config repository.
        PersonaConverter converter = new PersonaConverter(id -> new SleepModeSettings(),
                new FeatureToggle(session.configRepository, true));

        Persona ava = converter.fromRemote(personas.getPersonas().toBlocking().single().get(0));
        assertEquals("Ava", ava.getName());
        assertEquals(Buddy.COOL, ava.getBuddy());
        assertTrue(ava.hasRestrictedChannels());

        // The created persona comes back from the store with the id that the later update and
        // delete calls reuse.
        RemotePersona created = personas.createPersona(converter.toRemote(
                new Persona.Builder().setName("Ben").setBuddy(Buddy.GEEK).build())).toBlocking().single();
        assertEquals("[Ava, Ben]", names(personas));

        // Renaming keeps the created persona's id and proposition data, so the list shows Ben
        // replaced by Benny rather than a third entry.
        personas.updatePersona(new RemotePersona(created.getId(), "Benny", "EN", created.getPropositionData()))
                .toBlocking().single();
        assertEquals("[Ava, Benny]", names(personas));

        personas.deletePersona(created).toBlocking().single();
        assertEquals("[Ava]", names(personas));
        // Deleting it again: the store answers 404, which the client turns into an empty result.
        assertNull(personas.deletePersona(created).toBlocking().single());
    }

    @Test
    public void aCallWithoutTokenIsUnauthorised() {
        try {
            repository("").getPersonas().toBlocking().single();
            fail();
        } catch (RuntimeException expected) {
            // The blocking call throws the failure wrapped in a RuntimeException, so the test
            // looks at its cause.
            assertTrue(expected.getCause() instanceof UnauthorizedException);
        }
    }

    /**
     * Lists persona names in the order the store returns them, formatted by List.toString, for
     * example [Ava, Ben].
     */
    private static String names(PersonaRepository personas) {
        List<String> names = new ArrayList<>();
        for (RemotePersona persona : personas.getPersonas().toBlocking().single()) {
            names.add(persona.getName());
        }
        return names.toString();
    }
}
