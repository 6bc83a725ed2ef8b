/*
 * Builds a ChannelPagePresenter over a real ShowRepository and ChannelFilter fed by the session's
 * data service, with a proxy view that appends each call to calls. showShows is recorded with the
 * titles of the shows it received, and any other call by its method name only. The constructor
 * refreshes the channels for a gb account before anything else, so channel() and getMixChannel
 * have data to read. The tests then call onLifecycleStart and onChannelChanged in a chosen order
 * and check the last recorded call.
 */
package com.welravel.skykids.home.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.catalog.ChannelRepository;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.catalog.ShowRepository;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.util.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * A channel page of the tablet home, as ScreenFactory builds its presenter, against the stand-in
 * catalogue: choosing a broadcast channel shows that channel's shows; a page that is not a
 * broadcast channel shows an error when it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelPagePresenterTest {

    /**
     * The view's calls in order. Most checks read only the last entry.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Never emits, so the presenter never sees a pull-to-refresh.
     */
    private final PublishSubject<Void> refreshes = PublishSubject.create();
    private final ChannelRepository channels;
    private final ChannelPagePresenter presenter;

    public ChannelPagePresenterTest() {
        StubSession session = new StubSession();
        session.config();
        DataService dataService = session.dataService(System::currentTimeMillis);
        channels = new ChannelRepository(dataService);
        // Blocks until the refresh completes. single() fails unless the refresh emits exactly one
        // item.
        channels.refreshChannels(new AccountDetails("home-1", "gb", true, false)).toBlocking().single();
        Persona persona = new Persona("p1", "Ann", null, 0L, null, false, null);
        PersonaRepository2 personas = (PersonaRepository2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PersonaRepository2.class}, (proxy, method, args) -> persona);
        ChannelFilter filter = new ChannelFilter(session.configRepository, channels, personas,
                new FeatureToggle(session.configRepository, false));
        ErrorResolver errors = new ErrorResolver((throwable, model) -> { }, session.configRepository);
        // Both schedulers are immediate, so show loading starts on the calling thread.
        ShowRepository shows = new ShowRepository(dataService, filter, session.configRepository, errors,
                Schedulers.immediate(), Schedulers.immediate());
        Analytics sounds = (Analytics) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Analytics.class}, (proxy, method, args) -> null);
        presenter = new ChannelPagePresenter(recordingView(), shows, errors, sounds);
    }

    @Test
    public void choosingABroadcastChannelShowsItsShows() {
        presenter.onLifecycleStart();
        // Here the page starts first and the channel comes after.
        presenter.onChannelChanged(channel("Adventure Club"));

        // The channel's movie is in the Movies segment, which the account does not have.
        assertEquals("showShows [Pirate Pals]", awaitLastCall("showShows"));
        // The background colour may be set at any point, not necessarily last.
        assertTrue(calls.contains("setPlayerBackgroundColour"));
    }

    @Test
    public void aPageThatIsNotABroadcastChannelShowsAnErrorOnStart() {
        // Here the order is reversed: the mix channel is set before the start.
        presenter.onChannelChanged(channels.getMixChannel());
        presenter.onLifecycleStart();

        // For a channel that is not a broadcast one, the last call on start is show.
        assertEquals("show", calls.get(calls.size() - 1));
    }

    private String awaitLastCall(String prefix) {
        // Polls for up to 10 seconds, idling the main looper and sleeping 20 ms each round. It
        // returns the last call even on timeout, so the assertion shows what was actually seen.
        long end = System.currentTimeMillis() + 10_000;
        while (!calls.get(calls.size() - 1).startsWith(prefix) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        return calls.get(calls.size() - 1);
    }

    private BroadcastChannel channel(String name) {
        for (BroadcastChannel channel : channels.getBroadcastChannels()) {
            if (channel.getName().equals(name)) {
                return channel;
            }
        }
        // An unknown name fails the test, naming the missing channel.
        throw new AssertionError(name);
    }

    @SuppressWarnings("unchecked")
    private ChannelPagePresenter.ChannelView recordingView() {
        return (ChannelPagePresenter.ChannelView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ChannelPagePresenter.ChannelView.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRefreshObservable":
                            // The same subject on every call, so any subscription sees the same
                            // never-emitting stream.
                            return refreshes;
                        case "isRefreshing":
                            // The view always reports itself as refreshing.
                            return true;
                        case "showShows":
                            List<String> titles = new ArrayList<>();
                            for (Show show : (List<Show>) args[0]) {
                                titles.add(show.getTitle());
                            }
                            // Recorded as "showShows [title, title]" in the order the presenter
                            // passed them.
                            calls.add("showShows " + titles);
                            return null;
                        default:
                            // Arguments of other calls are dropped; only the method name is kept.
                            calls.add(method.getName());
                            return null;
                    }
                });
    }
}
