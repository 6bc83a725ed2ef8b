/*
 * Builds a fresh PlayRepository on demand over shared game storage, a shared key-value store and a
 * clock the test can move. It checks the games rails for audience, location and screen-reader
 * mode, then offline mode. It also checks how stored games are removed: after the opened date goes
 * stale, when the catalogue no longer lists them, and when an earlier run left them pending.
 * Persona, location and time are mutable fields read through lambdas and the clock, so a change
 * takes effect on the next call.
 */
package com.welravel.skykids.common.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.welravel.service.config.model.Configuration;
import com.welravel.service.dataservice.model.Game;
import com.welravel.service.play.ContentDownloader;
import com.welravel.service.play.GameStorage;
import com.welravel.skykids.common.cache.EuPortabilityService;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.sps.TimeSource;
import com.welravel.skykids.home.page.games.items.HeaderItem;
import com.welravel.skykids.home.page.games.items.Item;
import com.welravel.skykids.home.page.games.items.ItemGroup;
import com.welravel.skykids.home.page.games.items.PageLink;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.prefs.KeyValueStore;
import com.welravel.skykids.prefs.SharedPrefsStore;
import com.welravel.skykids.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The games rails and the stored games, with PlayRepository built as ServiceModule builds it, against
 * the stand-in catalogue and its game zips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayRepositoryTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final StubSession session = new StubSession();
    private final Configuration config = session.config();
    /**
     * Games are stored under files/playcontent. The storage outlives any single repository() call,
     * so a later repository sees what an earlier one stored.
     */
    private final GameStorage storage = new ContentDownloader(RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/playcontent");
    /**
     * Also shared across repositories. It holds the pending-download markers and the opened dates
     * the repository reads back.
     */
    private final KeyValueStore store = new SharedPrefsStore(RuntimeEnvironment.getApplication());
    private Persona persona = new Persona("p1", "Ann", null, 0L, null, false, null);
    /**
     * Read by the location supplier on each call; the last test step switches it to "us".
     */
    private String location = "gb";
    /**
     * A fixed start time of 20,000 days, that is 1,728,000,000,000 ms, moved forward only by the
     * test.
     */
    private long now = 20_000 * DAY;
    private final TimeSource clock = new TimeSource() {
        @Override
        public long now() {
            return now;
        }

        @Override
        public long daysSince(long timestamp) {
            // Integer division rounds down: 30 days and 23 hours since the timestamp still counts
            // as 30.
            return (now - timestamp) / DAY;
        }
    };

    /**
     * A new repository on every call, all over the same storage and store. Building one is itself
     * a step in the pending-download test below.
     */
    private PlayRepository repository() {
        PersonaRepository2 personas = (PersonaRepository2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PersonaRepository2.class}, (proxy, method, args) -> persona);
        // The EU portability service takes the config's EU countries, day threshold and home
        // territories, and reads the time from the same test clock.
        return new PlayRepository(storage, personas, session.dataService(System::currentTimeMillis), () -> Observable.just(location),
                session.configRepository, Schedulers.immediate(), store, new DeviceInfo(RuntimeEnvironment.getApplication()), clock,
                new EuPortabilityService(store, config.getEUCountries(), config.getEuPortabilityDaysThreshold(), clock::now,
                        config.getHomeTerritories()), () -> "gb");
    }

    @Test
    public void railsFollowTheAudienceTheLocationAndTheScreenReader() {
        PlayRepository play = repository();
        // Without the accessible rail there is one top rail: the puzzles page link plus two games.
        assertEquals("[TopEditorialRail Puzzles /files/images/puzzles.png: Jigsaw Bears, Colouring Robots]", describe(rails(play, false)));
        // With the accessible rail, a header rail titled "Games" holding only Jigsaw Bears comes
        // first, and the puzzles rail becomes a plain EditorialRail.
        assertEquals("[TopEditorialRail Games (header): Jigsaw Bears, EditorialRail Puzzles /files/images/puzzles.png: Jigsaw Bears, Colouring Robots]",
                describe(rails(play, true)));
        // The rails built without the accessible rail still contain at least one game that counts
        // as accessible.
        assertTrue(play.railsContainAccessibleGames(rails(play, false)));

        // For a restricted persona, Colouring Robots drops out and only Jigsaw Bears remains.
        persona = new Persona("p2", "Bo", null, 0L, null, true, null);
        assertEquals("[TopEditorialRail Puzzles /files/images/puzzles.png: Jigsaw Bears]", describe(rails(play, false)));

        // Abroad, outside the EU: neither game may be downloaded, and neither is stored.
        location = "us";
        // In "us", outside the EU, no rail is returned at all.
        assertEquals("[]", describe(rails(play, false)));
    }

    @Test
    public void offlineOnlyTheStoredGamesAreOffered() {
        PlayRepository play = repository();
        // The top rail's second item must be a Game for the cast to pass; the test treats it as
        // the jigsaw game.
        Game jigsaw = (Game) rails(play, false).get(0).getItems().get(1).getValue();
        assertFalse(play.isGameDownloaded(jigsaw));
        // downloadGame emits the game itself once it is stored.
        assertEquals(jigsaw, play.downloadGame(jigsaw).toBlocking().first());
        assertTrue(play.isGameDownloaded(jigsaw));

        // With no active network, the next rails request is served as offline.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, the only rail is a saved-games link to "/" whose page type is the saved-games
        // drawable, listing just the stored game.
        assertEquals("[TopEditorialRail Saved games / (saved): Jigsaw Bears]", describe(rails(play, false)));
        Game offered = (Game) rails(play, false).get(0).getItems().get(1).getValue();
        // The game offered offline points at a launch file that exists on disk.
        assertTrue(new File(offered.getAbsoluteLocalLaunchPath()).isFile());
    }

    @Test
    public void storedGamesAreDeletedWhenStaleUnpublishedOrLeftHalfDone() {
        PlayRepository play = repository();
        Game jigsaw = (Game) rails(play, false).get(0).getItems().get(1).getValue();
        play.downloadGame(jigsaw).toBlocking().first();
        // Records the opened date at the current test time.
        play.saveGameOpenedDate(jigsaw.getDownloadId());

        // Thirty days later daysSince returns 30 and the game is kept. One more day gives 31 and
        // the game is deleted, so the limit lies between those two values.
        now += 30 * DAY;
        play.deleteStaleGames();
        assertTrue(storage.contains(jigsaw.getDownloadId()));
        now += DAY;
        play.deleteStaleGames();
        assertFalse(storage.contains(jigsaw.getDownloadId()));

        // A stored game that the catalogue no longer lists goes with the next rails.
        storage.store("withdrawn", jigsaw.getSha(), jigsaw.getDownloadUrl()).toBlocking().first();
        // Building the rails removes that stored game; the returned rails are ignored.
        rails(play, false);
        assertFalse(storage.contains("withdrawn"));

        // A download that an earlier run left pending is discarded by the next repository.
        storage.store(jigsaw.getDownloadId(), jigsaw.getSha(), jigsaw.getDownloadUrl()).toBlocking().first();
        // Marks the stored game as left pending in the "pending_play_downloads" group.
        store.putBoolean("pending_play_downloads", jigsaw.getDownloadId(), true);
        // While marked pending, a stored game does not count as downloaded.
        assertFalse(play.isGameDownloaded(jigsaw));
        // Only constructing a new repository is needed for the pending game to be removed from
        // storage.
        repository();
        assertFalse(storage.contains(jigsaw.getDownloadId()));
    }

    @Test
    public void aGameLeftPendingIsDownloadedWhenDownloadedAgain() {
        PlayRepository play = repository();
        Game jigsaw = (Game) rails(play, false).get(0).getItems().get(1).getValue();
        // A pending marker with nothing stored does not stop a new download. After it, the game
        // counts as downloaded.
        store.putBoolean("pending_play_downloads", jigsaw.getDownloadId(), true);
        assertEquals(jigsaw, play.downloadGame(jigsaw).toBlocking().first());
        assertTrue(play.isGameDownloaded(jigsaw));
    }

    /**
     * Passes "Games" and "Saved games" as the rail titles and takes the first emission.
     */
    private static List<ItemGroup> rails(PlayRepository play, boolean withAccessibleRail) {
        return play.getRails(withAccessibleRail, "Games", "Saved games").toBlocking().first();
    }

    /**
     * Renders each rail as its class name, its name, a marker for header items, and a link's
     * endpoint path with "(saved)" when the link uses the saved-games drawable. Game titles follow
     * after the colon.
     */
    private static String describe(List<ItemGroup> rails) {
        List<String> described = new ArrayList<>();
        for (ItemGroup rail : rails) {
            StringBuilder text = new StringBuilder(rail.getClass().getSimpleName() + " " + rail.getName());
            List<String> games = new ArrayList<>();
            for (Item item : rail.getItems()) {
                if (item instanceof HeaderItem) {
                    text.append(" (header)");
                } else if (item.getValue() instanceof PageLink) {
                    PageLink link = (PageLink) item.getValue();
                    text.append(" ").append(link.getEndpoint().replaceFirst("^http://[^/]*", ""));
                    if (link.getPageType() == com.welravel.skykids.R.drawable.play_saved_games_splat) {
                        text.append(" (saved)");
                    }
                } else {
                    games.add(((Game) item.getValue()).getGameTitle());
                }
            }
            described.add(text + ": " + String.join(", ", games));
        }
        return described.toString();
    }
}
