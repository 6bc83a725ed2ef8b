/*
 * Builds, once per instance, the chain of objects the persona tests share: a stub session, shared
 * preferences, an account with a saved token, a persona repository backed by a remote repository
 * and a disk cache, and an analytics tracker that keeps breadcrumbs. Java runs all field
 * initialisers in declaration order before the constructor body, including breadcrumbs and
 * tracker, which are declared further down. By the time the constructor wires the tracker to the
 * repository, every field it needs already exists. The tests read its public fields directly and
 * call load, channels and sleepModeScheduler to get blocking or ready-made collaborators.
 */
package com.welravel.skykids.persona;

import android.app.Application;

import com.welravel.service.config.model.Configuration;
import com.welravel.service.i18npersona.RemotePersonaRepository;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.analytics.Tracker;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.cache2.RxSuccessCacheFactory;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.catalog.ChannelRepository;
import com.welravel.skykids.common.catalog.PersonaRepository;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.network.ApiBuilderImpl;
import com.welravel.skykids.prefs.SharedPrefsStore;
import com.welravel.skykids.sleepmode.SleepModeScheduler;
import com.welravel.skykids.util.DeviceInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Test helper: the personas as the app builds them (ServiceLocator.createPersonaService and
 * ServiceModule.getPersonaRepository) against the stand-in server, for an account signed in with a token.
 */
public final class AppPersonas {

    public final StubSession session = new StubSession();
    public final Configuration config = session.config();
    public final Application context = RuntimeEnvironment.getApplication();
    public final SharedPrefsStore prefs = new SharedPrefsStore(context);
    /**
     * The account reads and writes its token through the same prefs store the repository is given,
     * so a token change made on this field reaches later loads.
     */
    public final AccountRepository account = new AccountRepository(prefs, session.cacheFactory, null,
            session.configRepository, null, null);
    public final FeatureToggle features = new FeatureToggle(session.configRepository, false);
    public final PersonaRepository personas;
    public final ErrorResolver errors = new ErrorResolver((throwable, model) -> { }, session.configRepository);

    public AppPersonas() {
        // The token is saved before the repository is built, so the first load already has one;
        // PersonaPickerPresenterTest swaps it out to force a failing load and then restores it.
        account.saveOAuthToken("token-1");
        personas = new PersonaRepository(new RemotePersonaRepository(
                new ApiBuilderImpl(config.getPersonaStoreEndpoint(), session.backoffManager()),
                StubSession.headers(config.getPersonaStoreHeaders()), account), account,
                new RxSuccessCacheFactory(StubSession.newCacheDir()), prefs, features);
        // tracker is declared below the constructor but is already built, since field initialisers
        // run before the constructor body.
        tracker.setPersonaSource(personas::getActivePersona);
    }

    /** The channel filter as the app builds it (ServiceModule.getChannelFilter), over the served catalogue. */
    public ChannelFilter channels() {
        // Each call builds a new channel repository and blocks on a single refresh, so the
        // returned filter sees a loaded catalogue; calling it again fetches the catalogue again.
        ChannelRepository channels = new ChannelRepository(session.dataService(System::currentTimeMillis));
        channels.refreshChannels(new AccountDetails("home-1", "gb", true, false)).toBlocking().single();
        return new ChannelFilter(session.configRepository, channels, personas, features);
    }

    public List<Persona> load() {
        // Blocks for the first list loadPersonas emits; if the load fails, toBlocking rethrows the
        // error as a RuntimeException, which the failed-load test catches.
        return personas.loadPersonas().toBlocking().first();
    }

    /** The analytics as the app builds them; each event's path is kept as a breadcrumb here. */
    public final Tracker breadcrumbs = new Tracker("endpoint", context);
    /**
     * The tracker sends its events through breadcrumbs, which is why tests check
     * breadcrumbs.getBreadcrumbs() after presenter actions.
     */
    public final AnalyticsTracker tracker = new AnalyticsTracker(context, new DeviceInfo(context), breadcrumbs);

    public SleepModeScheduler sleepModeScheduler() {
        // The immediate scheduler runs the scheduler's work on the calling thread, so its effects
        // are visible as soon as each call returns.
        return new SleepModeScheduler(personas, Schedulers.immediate());
    }
}
