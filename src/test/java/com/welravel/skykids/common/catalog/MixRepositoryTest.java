package com.welravel.skykids.common.catalog;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.ChannelItem;
import com.welravel.service.dataservice.model.MixBucket;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.player.PlayerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The mix (home) rails as ServiceModule builds them, against the stand-in catalogue: the bucket
 * filter follows the active persona, and the bucket loader hands the first show's episodes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MixRepositoryTest {

    private final StubSession session = new StubSession();
    private final DataService dataService;
    private Persona persona = new Persona("p1", "Ann", null, 0L, null, false, null);
    private final PersonaRepository2 personas = (PersonaRepository2) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{PersonaRepository2.class}, (proxy, method, args) -> persona);
    private final ChannelFilter filter;
    private final MixRepository mix;

    public MixRepositoryTest() {
        session.config();
        dataService = session.dataService(System::currentTimeMillis);
        ChannelRepository channels = new ChannelRepository(dataService);
        channels.refreshChannels(new AccountDetails("home-1", "gb", true, false)).toBlocking().single();
        FeatureToggle toggle = new FeatureToggle(session.configRepository, false);
        filter = new ChannelFilter(session.configRepository, channels, personas, toggle);
        mix = new MixRepository(dataService, filter, personas, Schedulers.immediate(), null,
                () -> Observable.just("gb"), toggle, session.cacheFactory);
    }

    @Test
    public void homeRailsFollowTheActivePersonaAndAreKeptUntilInvalidated() {
        assertEquals("[Top picks: [Busy Bears, Pirate Pals], Back soon: [Honey Day, Bolt to the Rescue]]",
                describe(mix.getMixBuckets().toBlocking().single()));

        persona = new Persona("p2", "Bo", null, 0L, null, true, null);
        // Kept: the restricted persona sees the same buckets until they are invalidated.
        assertEquals(2, mix.getMixBuckets().toBlocking().single().size());
        mix.invalidate();
        assertEquals("[For little ones: [Busy Bears, Robot Rescue], Little favourites: [Snow Day, Bolt to the Rescue]]", describe(mix.getMixBuckets().toBlocking().single()));
    }

    @Test
    public void bucketLoaderPassesTheFirstShowsEpisodesOn() {
        ErrorResolver errors = new ErrorResolver((throwable, model) -> { }, session.configRepository);
        BucketContentLoader loader = new BucketContentLoader(mix,
                new SeriesLoader(dataService, errors, filter, Schedulers.immediate(), Schedulers.immediate()),
                new ShowRepository(dataService, filter, session.configRepository, errors, Schedulers.immediate(), Schedulers.immediate()));
        MixBucket top = mix.getMixBuckets().toBlocking().single().get(0);

        assertEquals("Busy Bears", loader.getBucketItems(top, 2).toBlocking().single().getTitle());
        List<String> loaded = new ArrayList<>();
        for (PlayerItem item : loader.getLoadedItems().toBlocking().first()) {
            loaded.add(item.getContentId());
        }
        // The newest series, less its expired episode.
        assertEquals("[ep-bears-2-1]", loaded.toString());
    }

    private static String describe(List<MixBucket> buckets) {
        List<String> rails = new ArrayList<>();
        for (MixBucket bucket : buckets) {
            List<String> titles = new ArrayList<>();
            for (ChannelItem item : bucket.getChannelItems()) {
                titles.add(item.getTitle());
            }
            rails.add(bucket.getTitle() + ": " + titles);
        }
        return rails.toString();
    }
}
