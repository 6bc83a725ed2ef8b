/*
 * Stores video positions through a RecentlyViewedRepository backed by
 * SharedPrefsRecentlyViewedService, then loads them back as episodes. The repository is built with
 * a channel filter over refreshed channels, a persona proxy and a fixed clock returning 1000. The
 * test checks the order and start positions of the loaded episodes, and that loading also keeps
 * them in the repository's recentlyViewed field.
 */
package com.welravel.skykids.common.catalog;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.welravel.service.config.model.Configuration;
import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.recentlyviewed.SharedPrefsRecentlyViewedService;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.model.persona.Persona;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Recently viewed as ServiceModule builds it: positions stored per persona, read back as the served
 * episodes, newest first, each starting where it stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentlyViewedRepositoryTest {

    private final StubSession session = new StubSession();
    /**
     * Must be fetched before dataService is built, since the data service reads the catalogue
     * endpoint from the config.
     */
    private final Configuration config = session.config();
    private final DataService dataService = session.dataService(System::currentTimeMillis);

    @Test
    public void updatedPositionsAreReadBackNewestFirst() {
        Persona persona = new Persona("p1", "Ann", null, 0L, null, false, null);
        PersonaRepository2 personas = (PersonaRepository2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PersonaRepository2.class}, (proxy, method, args) -> persona);
        // The channels are refreshed before the filter is created, because the filter reads them
        // from this repository.
        ChannelRepository channels = new ChannelRepository(dataService);
        channels.refreshChannels(new AccountDetails("home-1", "gb", true, false)).toBlocking().single();
        FeatureToggle toggle = new FeatureToggle(session.configRepository, false);
        // The clock always returns 1000 and every repository runs on the immediate scheduler, so
        // loadRecentlyViewed completes on the calling thread.
        RecentlyViewedRepository repository = new RecentlyViewedRepository(dataService,
                new SharedPrefsRecentlyViewedService(RuntimeEnvironment.getApplication()),
                new ChannelFilter(session.configRepository, channels, personas, toggle),
                Schedulers.immediate(), session.configRepository, () -> 1000L, personas, toggle);

        // The first episode is stored at 120, then the second at 300.
        repository.updateVideoPosition("ep-bears-1-1", 120, "bears-1", "Honey Day");
        repository.updateVideoPosition("ep-robots-1-1", 300, "robots-1", "Bolt to the Rescue");
        // The same episode again at 240. The result shows it once, first and at 240, so a later
        // update replaces the earlier entry and moves it to the front.
        repository.updateVideoPosition("ep-bears-1-1", 240, "bears-1", "Honey Day");

        // single() needs exactly one emitted list.
        List<Episode> episodes = repository.loadRecentlyViewed().toBlocking().single();
        List<String> read = new ArrayList<>();
        for (Episode episode : episodes) {
            read.add(episode.getAssetId() + "@" + episode.getStartPosition());
        }
        assertEquals("[ep-bears-1-1@240, ep-robots-1-1@300]", read.toString());
        // Loading also stores the list in the repository's recentlyViewed field, and the field
        // equals what was emitted.
        assertEquals(episodes, repository.recentlyViewed);
    }
}
