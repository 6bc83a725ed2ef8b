/*
 * Reads the first games collection from PcmsService once per test instance, then checks the first
 * two games against two filters: the audience predicate from ClassificationFilterKt and the
 * territory rules of EuPortabilityService. The portability service reads its clock from an
 * AtomicLong, so the test moves time by whole days instead of waiting. It is built over a
 * SharedPrefsStore on the Robolectric application.
 */
package com.welravel.skykids.contentfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welravel.service.config.model.Configuration;
import com.welravel.service.dataservice.model.AudienceLevel;
import com.welravel.service.dataservice.model.Game;
import com.welravel.service.pcms.PcmsService;
import com.welravel.skykids.common.cache.EuPortabilityService;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.network.ApiBuilderImpl;
import com.welravel.skykids.prefs.SharedPrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.functions.Function1;

/**
 * The two filters PlayRepository.filterGames puts on the catalogue's games: the audience of a
 * restricted persona, and where the game may be played (EuPortabilityService, built as
 * ServiceLocator.getEuPortabilityService builds it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameFiltersTest {

    private final StubSession session = new StubSession();
    private final Configuration config = session.config();
    /**
     * Blocks on the server call when the instance is created. The tests need at least one
     * collection and at least two games in it.
     */
    private final List<Game> games = new PcmsService(new ApiBuilderImpl(config.getPcmsEndpoint(), session.backoffManager()),
            StubSession.headers(config.getPcmsHeaders()), config.getDownloadsBitrate(), System::currentTimeMillis, "kids")
            .getGamesCollections().toBlocking().single().get(0).getGames();

    @Test
    public void aRestrictedPersonaGetsOnlyPreSchoolGames() {
        Function1<Game, List<AudienceLevel>> audience = Game::getAudienceLevel;
        // With the flag true, game 0 passes and game 1 is rejected. With false, game 1 passes, so
        // the flag alone decides whether game 1's audience shuts it out.
        assertTrue(ClassificationFilterKt.gamePredicate(audience, true).invoke(games.get(0)));
        assertFalse(ClassificationFilterKt.gamePredicate(audience, true).invoke(games.get(1)));
        assertTrue(ClassificationFilterKt.gamePredicate(audience, false).invoke(games.get(1)));
    }

    @Test
    public void aGameIsPlayableAtHomeAndInTheEuUntilTheDaysRunOut() {
        // A fixed starting time, moved only by addAndGet below, so the expiry check does not
        // depend on when the test runs.
        AtomicLong now = new AtomicLong(TimeUnit.DAYS.toMillis(20_000));
        EuPortabilityService portability = new EuPortabilityService(new SharedPrefsStore(RuntimeEnvironment.getApplication()),
                config.getEUCountries(), config.getEuPortabilityDaysThreshold(), now::get, config.getHomeTerritories());
        List<String> gbOnly = games.get(1).getPlayableTerritories();
        // Compares the list's string form, which fixes both the single entry and its case.
        assertEquals("[gb]", gbOnly.toString());

        // Before any timer is started, these three pairs of country arguments decide the answer on
        // their own, for a game playable only in gb.
        assertTrue(portability.isUserEntitledToDownload(gbOnly, "gb", "gb"));
        assertTrue(portability.isUserEntitledToDownload(gbOnly, "ie", "ie"));
        assertFalse(portability.isUserEntitledToDownload(gbOnly, "us", "ie"));

        // Before the timer is started, the ("de", "ie") pair is still allowed.
        assertTrue(portability.isUserEntitledToDownload(gbOnly, "de", "ie"));
        portability.startTimer();
        // Moves the clock exactly the configured number of days past startTimer. The false result
        // below shows that reaching the threshold, not passing it, already ends the entitlement.
        now.addAndGet(TimeUnit.DAYS.toMillis(config.getEuPortabilityDaysThreshold()));
        assertFalse(portability.isUserEntitledToDownload(gbOnly, "de", "ie"));
        // Eligibility stays true after the days run out, so it does not depend on the timer that
        // isEntitledToDownload checks.
        assertTrue(portability.isUserEligibleForEuPortability("de", "ie"));
    }
}
