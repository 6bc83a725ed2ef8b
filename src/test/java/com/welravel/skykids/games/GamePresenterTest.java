/*
 * Builds the game presenter by hand over real storage, prefs and a play repository wired to the
 * stub session, with immediate schedulers so each open runs to its end before the test asserts.
 * The view and the persona repository are dynamic proxies: Observable-returning methods never
 * emit, and the view's other calls are recorded by method name in shown. Tests read shown to see
 * whether the game was loaded with its bridge or refused with an error, then check storage and
 * prefs.
 */
package com.welravel.skykids.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welravel.service.config.model.Configuration;
import com.welravel.service.dataservice.model.Game;
import com.welravel.service.play.ContentDownloader;
import com.welravel.service.play.GameBridge;
import com.welravel.service.play.GameStorage;
import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.cache.EuPortabilityService;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.catalog.PlayRepository;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.error.GameError;
import com.welravel.skykids.common.sps.SkyTimeSource;
import com.welravel.skykids.home.page.games.items.ItemGroup;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.permissions.ParentAreaPermissions;
import com.welravel.skykids.prefs.KeyValueStore;
import com.welravel.skykids.prefs.SharedPrefsStore;
import com.welravel.skykids.sleepmode.SleepModeScheduler;
import com.welravel.skykids.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Opening a game as ScreenFactory.createGame builds its presenter: the catalogue's zip is
 * downloaded from the stand-in server, checked, unpacked and loaded in the web view with the game
 * bridge, or refused with its error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GamePresenterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StubSession session = new StubSession();
    private final Configuration config = session.config();
    private final KeyValueStore store = new SharedPrefsStore(app);
    private final GameStorage storage = new ContentDownloader(app.getFilesDir().getPath() + "/playcontent");
    private final Persona persona = new Persona("p1", "Ann", null, 0L, null, false, null);
    /**
     * Every Observable-returning method gives Observable.never and every other method returns Ann,
     * so the presenter sees one persona and no updates.
     */
    private final PersonaRepository2 personas = (PersonaRepository2) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{PersonaRepository2.class},
            (proxy, method, args) -> method.getReturnType() == Observable.class ? Observable.never() : persona);
    /**
     * Built from the config's EU countries, day threshold and home territories, on the wall clock.
     */
    private final EuPortabilityService portability = new EuPortabilityService(store, config.getEUCountries(),
            config.getEuPortabilityDaysThreshold(), System::currentTimeMillis, config.getHomeTerritories());
    /**
     * Schedulers.immediate runs work on the calling thread, so downloading and unpacking finish
     * inside the presenter call; the country and region suppliers are fixed to gb.
     */
    private final PlayRepository play = new PlayRepository(storage, personas, session.dataService(System::currentTimeMillis),
            () -> Observable.just("gb"), session.configRepository, Schedulers.immediate(), store, new DeviceInfo(app),
            new SkyTimeSource(app, System.currentTimeMillis()), portability, () -> "gb");
    // What the game screen was told, by method name.
    private final Map<String, Object> shown = new LinkedHashMap<>();
    /**
     * Answer given for isAccessibilityModeEnabled; false unless a test sets it.
     */
    private boolean screenReader;

    @Test
    public void aGameIsDownloadedUnpackedAndLoadedWithItsBridge() {
        Game jigsaw = catalogueGame(1);
        GameBridge bridge = open(jigsaw);

        // The loadGame argument must be the unpacked folder for the game's download id plus
        // /index.html.
        String path = (String) shown.get("loadGame");
        assertEquals(storage.load(jigsaw.getDownloadId()) + "/index.html", path);
        assertTrue(new File(path).isFile());
        assertEquals(bridge, shown.get("setWebViewInterface"));
        // shown keeps the last argument per method, so this checks the downloading indicator was
        // last set hidden.
        assertEquals(false, shown.get("setDownloadingVisible"));
        assertTrue(play.isGameDownloaded(jigsaw));
        // A successful open also leaves a record under the download id in the games prefs file.
        assertTrue(store.contains("general_games_data.prefs", jigsaw.getDownloadId()));
    }

    @Test
    public void aGameWhoseZipFailsItsCheckOrTheScreenReaderIsRefused() {
        Game jigsaw = catalogueGame(1);
        // Copies every field of the catalogue game but swaps the digest's first two characters for
        // 00, so the zip no longer matches it unless the digest already began with 00.
        Game tampered = new Game(jigsaw.getId(), jigsaw.getGameTitle(), jigsaw.getShowName(), jigsaw.getGameProvider(),
                jigsaw.getTvContentProvider(), jigsaw.getGenres(), jigsaw.getPlayableTerritories(), jigsaw.getCollectionTitle(),
                jigsaw.getThumbnailUrl(), jigsaw.getDownloadUrl(), jigsaw.getLaunchPath(), "00" + jigsaw.getSha().substring(2),
                jigsaw.getDownloadId(), jigsaw.getFullScreen(), jigsaw.getAudienceLevel(), jigsaw.getVoiceOverEnabled());
        open(tampered);
        assertEquals(GameError.GENERIC_GAME_ERROR.name(), ((ErrorModel) shown.get("showError")).getName());
        assertFalse(shown.containsKey("loadGame"));
        // The refused download is not left in storage.
        assertFalse(storage.contains(jigsaw.getDownloadId()));

        // Clears the record so the second open's calls are read alone; screenReader then makes the
        // view report accessibility mode.
        shown.clear();
        screenReader = true;
        open(catalogueGame(2));
        assertEquals(GameError.GAME_ACCESSIBILITY_ERROR.name(), ((ErrorModel) shown.get("showAccessibilityError")).getName());
        // No downloading call was made, so this refusal comes before any download is shown.
        assertFalse(shown.containsKey("setDownloadingVisible"));
    }

    @Test
    public void theBridgeKeepsEachPersonasGameDataApart() {
        // Same store and game id; only the persona id differs between the two bridges.
        GameBridge ann = new GameBridge(app.getContentResolver(), store, null, "game-jigsaw", "p1");
        GameBridge bo = new GameBridge(app.getContentResolver(), store, null, "game-jigsaw", "p2");
        ann.setItem("level", "3");
        assertEquals("3", ann.getItem("level"));
        assertNull(bo.getItem("level"));
    }

    private Game catalogueGame(int index) {
        // Takes the first rail of getRails' first emission and returns the item at index cast to
        // Game, so the index must point at a game item.
        ItemGroup rail = play.getRails(false, "Games", "Saved games").toBlocking().first().get(0);
        return (Game) rail.getItems().get(index).getValue();
    }

    private GameBridge open(Game game) {
        GameBridge bridge = new GameBridge(app.getContentResolver(), store, null, game.getId(), persona.getId());
        // Observable methods are answered first, then isAccessibilityModeEnabled before the
        // generic boolean answer, which would otherwise hide the screen reader flag; any other
        // call records its first argument, or null when it has none, and returns null.
        GamePresenter.View view = (GamePresenter.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GamePresenter.View.class}, (proxy, method, args) -> {
                    if (method.getReturnType() == Observable.class) return Observable.never();
                    if (method.getName().equals("isAccessibilityModeEnabled")) return screenReader;
                    if (method.getReturnType() == boolean.class) return false;
                    shown.put(method.getName(), args == null ? null : args[0]);
                    return null;
                });
        // The resolver's callback does nothing; errors reach the test only through the view's
        // recorded calls.
        ErrorResolver errors = new ErrorResolver((throwable, model) -> { }, session.configRepository);
        AccountRepository account = new AccountRepository(store, session.cacheFactory, null, session.configRepository, null, null);
        GamePresenter presenter = new GamePresenter(view, game, personas, account, play, session.configRepository, errors,
                Schedulers.immediate(), Schedulers.immediate(), new ParentAreaPermissions(store, account),
                () -> Observable.just("gb"), portability, new SleepModeScheduler(personas, Schedulers.immediate()), bridge);
        // With immediate schedulers the whole open, from download to load or error, is done when
        // this returns; the bridge is returned so tests can match it to setWebViewInterface.
        presenter.onCreatePostStartupComplete();
        return bridge;
    }
}
