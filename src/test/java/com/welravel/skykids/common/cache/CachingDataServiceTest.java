/*
 * Reads the catalogue from a DataService built by StubSession and checks channels, shows, series,
 * episodes, mix buckets and games as the service returns them. A shared clock in now is handed to
 * the data service, so a test can move time forward and see expired items dropped and cached lists
 * fetched again. ChannelRepository is checked on top for country filtering, and unknown ids must
 * fail with a 404. names and titles turn lists into bracketed strings so one assertion covers both
 * order and content.
 */
package com.welravel.skykids.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.welravel.service.config.model.Configuration;
import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.ChannelItem;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Game;
import com.welravel.service.dataservice.model.GamesCollection;
import com.welravel.service.dataservice.model.MixBucket;
import com.welravel.service.dataservice.model.Series;
import com.welravel.service.dataservice.model.Show;
import com.welravel.service.dataservice.model.TargetAudience;
import com.welravel.service.pcms.PcmsService;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.catalog.ChannelRepository;
import com.welravel.skykids.common.config.StubSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import retrofit2.HttpException;

/** The catalogue through CachingDataService over PcmsService, built as ServiceLocator builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CachingDataServiceTest {

    private final StubSession session = new StubSession();
    private final Configuration config = session.config();
    /**
     * The data service reads time through now::get, so setting now moves its clock for expiry
     * checks without waiting.
     */
    private final AtomicLong now = new AtomicLong(System.currentTimeMillis());
    private final DataService dataService = session.dataService(now::get);

    @Test
    public void channelsShowsSeriesEpisodesMixAndGamesAreRead() {
        // toBlocking().single() fails unless exactly one list is emitted, so each read is also
        // checked to emit once.
        List<BroadcastChannel> channels = dataService.getBroadcastChannels().toBlocking().single();
        assertEquals("[Tiny Tots, Adventure Club, Kids Mix, Irish Kids]", names(channels));
        // Index 1 is Adventure Club, the second channel listed above.
        assertEquals(TargetAudience.PRIMARY, channels.get(1).getTargetAudience());

        List<Show> shows = dataService.getShowsFromChannel(channels.get(0)).toBlocking().single();
        assertEquals("[Busy Bears]", titles(shows));
        // Image paths come back as absolute URLs on the session's base URL.
        assertEquals(session.baseUrl + "/files/images/bears.png", shows.get(0).getImages().values().iterator().next());

        // The expired "Rain Day" is left out of series 2.
        List<Series> series = dataService.getSeries(shows.get(0)).toBlocking().single();
        assertEquals(2, series.size());
        assertEquals("[Picnic Day]", titles(series.get(1).getEpisodes()));
        // The second episode of the first series.
        Episode episode = series.get(0).getEpisodes().get(1);
        assertEquals("Snow Day", episode.getTitle());
        assertEquals(1_500_000L, episode.getDownloadBitrate());
        // The same catalogue is reachable by asset id as well as through its show.
        assertEquals("Honey Day", dataService.getEpisodeFromAssetId("ep-bears-1-1").toBlocking().single().getTitle());

        // Bucket 0 holds shows and bucket 1 episodes, each read through its title.
        List<MixBucket> buckets = dataService.getMixBuckets("home").toBlocking().single();
        assertEquals("[Busy Bears, Pirate Pals]", titles(buckets.get(0).getChannelItems()));
        assertEquals("[Honey Day, Bolt to the Rescue]", titles(buckets.get(1).getChannelItems()));
        assertEquals(session.baseUrl + "/files/images/buddy-left.png", dataService.getMixChannel().toBlocking().single().getMixImageLeft());

        GamesCollection puzzles = dataService.getGamesCollections().toBlocking().single().get(0);
        Game jigsaw = puzzles.getGames().get(0);
        assertEquals("Jigsaw Bears", jigsaw.getTitle());
        assertEquals(session.baseUrl + "/files/games/jigsaw.zip", jigsaw.getDownloadUrl());
        assertEquals(session.baseUrl + "/files/images/games-hero.png", dataService.getGamesChannel().toBlocking().single().getHeroImageEndpoint());
    }

    @Test
    public void channelsAreFilteredByTheAccountCountry() {
        ChannelRepository repository = new ChannelRepository(dataService);
        // The gb account's list drops Irish Kids and sets no downloads channel.
        repository.refreshChannels(new AccountDetails("home-1", "gb", true, false)).toBlocking().single();
        assertEquals("[Tiny Tots, Adventure Club, Kids Mix]", names(repository.getBroadcastChannels()));
        assertNull(repository.getDownloadsChannel());

        // The IE account, given in upper case, gets all four channels and a Downloads channel.
        repository.refreshChannels(new AccountDetails("home-2", "IE", true, true)).toBlocking().single();
        assertEquals("[Tiny Tots, Adventure Club, Kids Mix, Irish Kids]", names(repository.getBroadcastChannels()));
        assertEquals("Irish Kids", repository.getChannelByName("Irish Kids").getName());
        assertTrue(repository.getChannelByName("Downloads") != null);
    }

    @Test
    public void cachedItemsThatExpireAreFetchedAgainAndLeftOut() {
        // The show list and preschool mix are read first so they are cached before the clock
        // moves.
        BroadcastChannel tinyTots = dataService.getBroadcastChannels().toBlocking().single().get(0);
        assertEquals("[Busy Bears]", titles(dataService.getShowsFromChannel(tinyTots).toBlocking().single()));
        Show bears = dataService.getShowFromShowId("show-bears").toBlocking().single();
        assertEquals("[Busy Bears, Robot Rescue]", titles(dataService.getMixBuckets("preschool").toBlocking().single().get(0).getChannelItems()));

        // Busy Bears expires at the start of 2100: the cached lists are fetched again without it.
        now.set(bears.getExpiryTime() + 1);
        assertEquals("[]", titles(dataService.getShowsFromChannel(tinyTots).toBlocking().single()));
        assertEquals("[Robot Rescue]", titles(dataService.getMixBuckets("preschool").toBlocking().single().get(0).getChannelItems()));
        // After the move an episode of the remaining show reads as restricted.
        assertTrue(dataService.getEpisodeFromAssetId("ep-robots-1-2").toBlocking().single().isRestricted());
    }

    @Test
    public void anUnknownIdAnswers404() {
        // Each call must throw; fail() runs only if it returns, and its AssertionError is not
        // caught here.
        for (Runnable call : new Runnable[]{
                () -> dataService.getEpisodeFromAssetId("ep-none").toBlocking().single(),
                () -> dataService.getShowFromShowId("show-none").toBlocking().single(),
                () -> dataService.getMixBuckets("nothing").toBlocking().single()}) {
            try {
                call.run();
                fail();
            } catch (HttpException expected) {
                assertEquals(404, expected.code());
            }
        }
    }

    /**
     * Joins the channel names with List.toString, giving for example [Tiny Tots, Kids Mix].
     */
    private static String names(List<? extends Channel> channels) {
        List<String> names = new ArrayList<>();
        for (Channel channel : channels) {
            names.add(channel.getName());
        }
        return names.toString();
    }

    /**
     * Joins the item titles the same way, giving [] for an empty list.
     */
    private static String titles(List<? extends ChannelItem> items) {
        List<String> titles = new ArrayList<>();
        for (ChannelItem item : items) {
            titles.add(item.getTitle());
        }
        return titles.toString();
    }
}
