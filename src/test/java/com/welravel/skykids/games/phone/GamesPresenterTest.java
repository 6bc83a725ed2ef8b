/*
 * Builds a GamesPresenter on a real PlayRepository fed by the session's data service, with a
 * dynamic-proxy view that records what the presenter pushes, and checks the first section list it
 * produces. open() assembles the collaborators, starts the presenter, then blocks on a latch until
 * setData delivers a list that does not begin with a LoadingSection. The tests read that list as
 * class names through kinds(). The fields are state shared between the proxy's handler and the
 * tests: screenReader answers isAccessibilityModeEnabled, gameClicks feeds onGameClicked, and
 * shown collects every other view call. The handler reads screenReader only when the presenter
 * asks, so a test must set it before calling open().
 */
package com.welravel.skykids.games.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.welravel.service.config.model.Configuration;
import com.welravel.service.dataservice.model.Game;
import com.welravel.service.play.ContentDownloader;
import com.welravel.skykids.adapter.section.LoadingSection;
import com.welravel.skykids.adapter.section.Section;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.cache.EuPortabilityService;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.catalog.PlayRepository;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.error.GameError;
import com.welravel.skykids.common.image.Transformations;
import com.welravel.skykids.common.sps.SkyTimeSource;
import com.welravel.skykids.home.phone.NavigationModel;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.prefs.SharedPrefsStore;
import com.welravel.skykids.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The phone's Games tab as ScreenFactory.createGamesPresenter builds it: the catalogue's games
 * under their headers, drawn by the tab's adapter; with the screen reader on, the games it can
 * play come first and the others are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GamesPresenterTest {

    /**
     * These are per-test state: JUnit builds a new instance for every test method, so nothing here
     * carries over between the two tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final StubSession session = new StubSession();
    private final Configuration config = session.config();
    /**
     * Keyed by view method name and holding that call's first argument, or null for a no-argument
     * call. A repeated call overwrites the earlier value, and the LinkedHashMap keeps first-call
     * order.
     */
    private final Map<String, Object> shown = new LinkedHashMap<>();
    /**
     * A PublishSubject delivers only to subscribers present when onNext runs, so a click emitted
     * before the presenter subscribes through onGameClicked would be lost.
     */
    private final PublishSubject<Game> gameClicks = PublishSubject.create();
    private boolean screenReader;
    /**
     * Replaced on every open(); it is counted down once, by the first non-loading setData.
     */
    private CountDownLatch loaded;

    @Test
    public void theGamesTabListsTheCatalogueGamesUnderTheirHeaders() throws InterruptedException {
        // Without the screen reader there are two headers, then one large tile per catalogue game.
        List<Section> sections = open();
        assertEquals("[GameHeaderSection, NetworkGameHeaderSection, LargeGameSection, LargeGameSection]", kinds(sections));

        // Transformations is initialised with the app's resources before any holder below is
        // created or bound.
        Transformations.INSTANCE.init(app.getResources());
        // Both callbacks return null; this test never clicks a tile, it only renders them.
        GameAdapter adapter = new GameAdapter(game -> null, retry -> null);
        adapter.setData(sections);
        FrameLayout parent = new FrameLayout(app);
        // Creates and binds a holder for every position, using that position's own view type. Any
        // section the adapter cannot inflate or bind throws here and fails the test before the
        // count check.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
        }
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void withTheScreenReaderItsGamesComeFirstAndTheOthersAreRefused() throws InterruptedException {
        screenReader = true;
        List<Section> sections = open();
        // With the screen reader on, an accessible header and the playable game come first, and
        // the network header's games drop to small tiles.
        assertEquals("[GameHeaderSection, AccessibleGameHeaderSection, LargeGameSection, "
                + "NetworkGameHeaderSection, SmallGameSection, SmallGameSection]", kinds(sections));

        // Index 5 is the last SmallGameSection in the list asserted above: the second game under
        // the network header.
        Game colouring = (Game) ((com.welravel.skykids.adapter.section.SmallGameSection) sections.get(5)).getGame();
        // The assertions follow with no waiting, so the presenter must record the refusal on this
        // thread, inside onNext.
        gameClicks.onNext(colouring);
        // The refusal reaches the view as showError carrying an ErrorModel, which the default
        // branch of the proxy stored under that name.
        assertEquals(GameError.GAME_ACCESSIBILITY_ERROR.name(), ((ErrorModel) shown.get("showError")).getName());
        // The refused game must not navigate: the view never received goToGame.
        assertTrue(!shown.containsKey("goToGame"));
    }

    private List<Section> open() throws InterruptedException {
        SharedPrefsStore store = new SharedPrefsStore(app);
        Persona persona = new Persona("p1", "Ann", null, 0L, null, false, null);
        // Any repository method returning an Observable gets Observable.never(), which neither
        // emits nor completes. Every other method returns the single persona built above.
        PersonaRepository2 personas = (PersonaRepository2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PersonaRepository2.class},
                (proxy, method, args) -> method.getReturnType() == Observable.class ? Observable.never() : persona);
        // Portability rules come from the session's configuration, with the wall clock as the time
        // source.
        EuPortabilityService portability = new EuPortabilityService(store, config.getEUCountries(),
                config.getEuPortabilityDaysThreshold(), System::currentTimeMillis, config.getHomeTerritories());
        // Play content is unpacked under the app's files directory in playcontent. The territory
        // "gb" is supplied both as an Observable and as a plain supplier.
        PlayRepository play = new PlayRepository(new ContentDownloader(app.getFilesDir().getPath() + "/playcontent"), personas,
                session.dataService(System::currentTimeMillis), () -> Observable.just("gb"), session.configRepository,
                Schedulers.immediate(), store, new DeviceInfo(app), new SkyTimeSource(app, System.currentTimeMillis()), portability,
                () -> "gb");
        // Every non-loading list the view receives, in order; open() returns only the first.
        List<List<Section>> data = new ArrayList<>();
        loaded = new CountDownLatch(1);
        GamesPresenter.View view = (GamesPresenter.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GamesPresenter.View.class}, (proxy, method, args) -> {
                    // Dispatches on the method name alone. The returned values must match each
                    // method's declared return type, or the proxy call fails.
                    switch (method.getName()) {
                        case "getTitle": return "Games";
                        case "getSavedGamesTitle": return "Saved games";
                        // Read at call time, not captured when open() runs.
                        case "isAccessibilityModeEnabled": return screenReader;
                        case "shouldFetchData": return true;
                        // The same subject on every call, so the test's onNext reaches whatever
                        // the presenter subscribed.
                        case "onGameClicked": return gameClicks;
                        // Never emits, so no retry is ever triggered.
                        case "onRetryButtonClicked": return Observable.never();
                        case "setData":
                            @SuppressWarnings("unchecked") List<Section> sections = (List<Section>) args[0];
                            // Loading placeholders are skipped, so the latch opens only on real
                            // content.
                            if (!(sections.get(0) instanceof LoadingSection)) {
                                data.add(sections);
                                loaded.countDown();
                            }
                            return null;
                        default:
                            // Every unlisted view call is recorded rather than ignored; the
                            // screen-reader test reads showError and checks goToGame from here.
                            shown.put(method.getName(), args == null ? null : args[0]);
                            return null;
                    }
                });
        // Immediate schedulers keep the presenter's work on the calling thread.
        GamesPresenter presenter = new GamesPresenter(view, session.configRepository, play, personas, new DeviceInfo(app),
                new ErrorResolver((throwable, model) -> { }, session.configRepository), Schedulers.immediate(),
                () -> Observable.just("gb"), portability, new NavigationModel(),
                new AnalyticsTracker(app, new DeviceInfo(app), null));
        presenter.onStart2();
        // await returns false after 20 seconds, so a presenter that never delivers content fails
        // the test instead of hanging it.
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        return data.get(0);
    }

    /**
     * Reduces sections to their simple class names in list order. For example, two large tiles
     * give "[LargeGameSection, LargeGameSection]", in List.toString's format.
     */
    private static String kinds(List<Section> sections) {
        List<String> kinds = new ArrayList<>();
        for (Section section : sections) {
            kinds.add(section.getClass().getSimpleName());
        }
        return kinds.toString();
    }
}
