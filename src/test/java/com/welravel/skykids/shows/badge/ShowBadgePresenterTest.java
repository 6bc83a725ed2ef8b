/*
 * Builds the phone show presenter on the session's real data service, channel repository and
 * series loader, with immediate schedulers and a recording `ShowView`. Channels are fetched first,
 * so the filter has them when the presenter loads series. After the create and start calls, the
 * test polls until the first section stops being a loading row. It then compares a one-line
 * description of the sections and pushes a click on one episode. Finally it checks which episodes
 * the view was asked to play.
 */
package com.welravel.skykids.shows.badge;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.adapter.section.EpisodeSection;
import com.welravel.skykids.adapter.section.LoadingSection;
import com.welravel.skykids.adapter.section.Section;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.analytics.CrashTracker;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.catalog.ChannelRepository;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.catalog.SeriesLoader;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.home.phone.NavigationModel;
import com.welravel.skykids.model.persona.Gender;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.shows.adapter.ShowChannelLogoSection;
import com.welravel.skykids.shows.adapter.ShowHeaderSection;
import com.welravel.skykids.shows.adapter.ShowTitleSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The phone show page over the served catalogue: the show's channel logo and title, then its series
 * newest first with their episodes (an expired one left out); an episode pressed plays from there
 * to the end of its series.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowBadgePresenterTest {

    @Test
    public void showPageListsSeriesAndPlaysFromTheEpisodePressed() {
        StubSession session = new StubSession();
        session.config();
        // The data service is given the real clock, so any time-based check it makes uses the
        // current time.
        DataService dataService = session.dataService(System::currentTimeMillis);
        ChannelRepository channels = new ChannelRepository(dataService);
        // Blocks until the channels are loaded, so the filter and the channel logo section can
        // find the show's channel.
        channels.refreshChannels(new AccountDetails("home-1", "gb", true, false)).toBlocking().single();
        Persona persona = new Persona("p1", "Ann", Gender.FEMALE, 0L, null, false, null);
        // Answers every call, whatever the method, with the same persona.
        PersonaRepository2 personas = (PersonaRepository2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PersonaRepository2.class}, (proxy, method, args) -> persona);
        ChannelFilter filter = new ChannelFilter(session.configRepository, channels, personas, null);
        // The error reporter ignores everything passed to it.
        ErrorResolver errors = new ErrorResolver((throwable, model) -> { }, session.configRepository);
        // The crash tracker answers null to every call.
        AnalyticsTracker analytics = new AnalyticsTracker(RuntimeEnvironment.getApplication(), new com.welravel.skykids.util.DeviceInfo(RuntimeEnvironment.getApplication()),
                (CrashTracker) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CrashTracker.class},
                        (proxy, method, args) -> null));
        analytics.setPersonaSource(() -> persona);
        Show show = dataService.getShowFromShowId("show-bears").toBlocking().single();
        ShowView view = new ShowView();
        ShowBadgePresenter presenter = new ShowBadgePresenter(view, show,
                new SeriesLoader(dataService, errors, filter, Schedulers.immediate(), Schedulers.immediate()),
                false, filter, errors, Observable.just(false), Schedulers.immediate(), new NavigationModel(), analytics);

        // The presenter is created after startup, then started, in that order, before the sections
        // are checked.
        presenter.onCreatePostStartupComplete();
        presenter.onStart2();
        // Polls at most 50 times with 100 ms sleeps, about 5 seconds, while the first section is
        // still a loading row. `data.get(0)` needs `setData` to have been called at least once by
        // this point, or it throws on the empty list.
        for (int i = 0; i < 50 && view.data.get(0) instanceof LoadingSection; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Rethrows the interrupt unchecked, since the test method declares no exceptions.
                throw new IllegalStateException(e);
            }
        }

        // The expected order is logo, title, series 2 with its episode, then series 1 with two
        // episodes, then the footer.
        assertEquals("[logo Tiny Tots, title Busy Bears, series 2, ep-bears-2-1, series 1, ep-bears-1-1, ep-bears-1-2, FooterSection]",
                view.describe());
        // Index 5 is ep-bears-1-1: logo 0, title 1, series 2 header 2, ep-bears-2-1 3, series 1
        // header 4. Pressing it plays it and the rest of series 1 only.
        view.episodeClicks.onNext(((EpisodeSection) view.data.get(5)).getEpisode());
        assertEquals("[ep-bears-1-1, ep-bears-1-2]", view.played);
    }

    /**
     * Records what the presenter puts on screen. The two subjects are the click streams the
     * presenter subscribes to, and a `PublishSubject` drops anything emitted before that
     * subscription.
     */
    private static class ShowView implements ShowBadgePresenter.View {
        final PublishSubject<Episode> episodeClicks = PublishSubject.create();
        final PublishSubject<Unit> retries = PublishSubject.create();
        List<Section> data = new ArrayList<>();
        String played;

        /**
         * Maps each section to a short tag: logo by channel name, title, series by number, an
         * episode by asset id. Any other kind appears under its simple class name, such as
         * FooterSection.
         */
        String describe() {
            List<String> rows = new ArrayList<>();
            for (Section section : data) {
                if (section instanceof ShowChannelLogoSection) rows.add("logo " + ((ShowChannelLogoSection) section).getChannel().getName());
                else if (section instanceof ShowTitleSection) rows.add("title " + ((ShowTitleSection) section).getTitle());
                else if (section instanceof ShowHeaderSection) rows.add("series " + ((ShowHeaderSection) section).getSeriesNumber());
                else if (section instanceof EpisodeSection) rows.add(((EpisodeSection) section).getEpisode().getAssetId());
                else rows.add(section.getClass().getSimpleName());
            }
            return rows.toString();
        }

        @Override public void setupAdapter(boolean ageRatingBadgesEnabled, int color) { }
        /**
         * Keeps a snapshot copy, so later changes to the presenter's list do not change what is
         * described.
         */
        @Override public void setData(List<? extends Section> sections) { data = new ArrayList<>(sections); }
        @Override public Observable<Episode> onEpisodeClicked() { return episodeClicks; }
        @Override public Observable<Unit> onRetryButtonClicked() { return retries; }
        /**
         * Stores the asset ids in the order given, as one string. It stays null until the
         * presenter asks to play.
         */
        @Override public void goToVideoPlayer(List<? extends Episode> episodes) {
            List<String> ids = new ArrayList<>();
            for (Episode episode : episodes) ids.add(episode.getAssetId());
            played = ids.toString();
        }
        @Override public void setToolbarTitle(String title) { }
        @Override public void setToolbarContentDescription(String description) { }
        @Override public void setSaveButtonVisible(boolean visible) { }
    }
}
