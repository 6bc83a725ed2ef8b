/*
 * Puts a cache in front of another DataService. Channel and games collection data go to
 * file-backed caches, while series, shows, single shows, episodes and mix buckets go to in-memory
 * caches. Each method hands its cache a key plus the delegate call to run. The memory caches also
 * receive a check that no cached entry has passed its expiry time, and a function that strips
 * expired entries. Expiry is measured against the injected clock, and search mapping is passed
 * straight through without caching.
 */
package com.welravel.skykids.common.cache;

import kotlin.collections.CollectionsKt;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.ChannelItem;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.GamesChannel;
import com.welravel.service.dataservice.model.GamesCollection;
import com.welravel.service.dataservice.model.MixBucket;
import com.welravel.service.dataservice.model.MixChannel;
import com.welravel.service.dataservice.model.Series;
import com.welravel.service.dataservice.model.Show;
import com.welravel.service.dataservice.model.ShowSearch;
import com.welravel.service.search.SearchResult;
import com.welravel.skykids.common.cache2.AsyncCache;
import com.welravel.skykids.common.cache2.SuccessCacheFactory;
import com.welravel.skykids.extensions.ListExtensionsKt;
import com.google.gson.reflect.TypeToken;

import rx.functions.Func0;
import rx.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds a caching layer on top of the normal data service to allow us to store data in memory
 * or in storage.
 *
 */
public class CachingDataService implements DataService {

    /**
     * Each file name is used both as the cache's file and as the key passed to fetch, so this
     * class uses one key per file cache.
     */
    private static final String FILE_BROADCAST_CHANNELS = "broadcast_channels";
    private static final String FILE_MIX_CHANNEL = "mix_channel";
    private static final String FILE_GAMES_CHANNEL = "games_channel";
    private static final String FILE_GAMES_COLLECTIONS = "games_collections";

    /**
     * Gson type tokens keep the generic element type that a class literal such as List.class
     * loses, so the file cache receives the full List<BroadcastChannel> type rather than a raw
     * List.
     */
    public static final Type broadcastChannelsType = new TypeToken<List<BroadcastChannel>>() {
    }.getType();

    private static final Type gamesCollectionsType = new TypeToken<List<GamesCollection>>() {
    }.getType();

    private final DataService dataService;
    private final AsyncCache<List<BroadcastChannel>> broadcastChannelsCache;
    private final AsyncCache<MixChannel> mixChannelCache;
    private final AsyncCache<GamesChannel> gamesChannelCache;
    private final AsyncCache<List<MixBucket>> mixBucketsCache;
    private final AsyncCache<List<GamesCollection>> gamesCollectionsCache;
    private final AsyncCache<List<Series>> seriesCache;
    private final AsyncCache<List<Show>> showsCache;
    private final AsyncCache<Episode> episodeCache;
    private final AsyncCache<Show> showCache;

    /**
     * Supplies the current time in the same units as the models' expiry times, and is read afresh
     * on every expiry check.
     */
    private final Func0<Long> clock;

    public CachingDataService(DataService dataService, SuccessCacheFactory cacheFactory, Func0<Long> clock) {
        this.dataService = dataService;
        this.broadcastChannelsCache = cacheFactory.buildFileCache(FILE_BROADCAST_CHANNELS, broadcastChannelsType);
        this.mixChannelCache = cacheFactory.buildFileCache(FILE_MIX_CHANNEL, MixChannel.class);
        this.gamesChannelCache = cacheFactory.buildFileCache(FILE_GAMES_CHANNEL, GamesChannel.class);
        this.mixBucketsCache = cacheFactory.buildMemoryCache();
        this.gamesCollectionsCache = cacheFactory.buildFileCache(FILE_GAMES_COLLECTIONS, gamesCollectionsType);
        this.seriesCache = cacheFactory.buildMemoryCache();
        this.showsCache = cacheFactory.buildMemoryCache();
        // Only the episode cache is built with the extra flag, and it is also the only cache whose
        // errors clearErrorCache clears.
        this.episodeCache = cacheFactory.buildMemoryCache(true);
        this.showCache = cacheFactory.buildMemoryCache();
        this.clock = clock;
    }

    @Override
    public Observable<List<BroadcastChannel>> getBroadcastChannels() {
        return broadcastChannelsCache.fetch(
                FILE_BROADCAST_CHANNELS,
                BroadcastChannelsCall.of(dataService)
        );
    }

    @Override
    public Observable<List<Series>> getSeries(Show show) {
        // Keyed by the show URL. The third lambda is true only when no episode in any series has
        // expired. The fourth keeps only series whose episodes are all unexpired, so a single
        // expired episode drops its whole series.
        return seriesCache.getOrFetch(
                show.getShowUrl(),
                () -> dataService.getSeries(show),
                series -> !hasExpiredSeries(series),
                series -> CollectionsKt.filter(series, notExpired -> !hasExpiredEpisodes(notExpired))
        );
    }

    @Override
    public Observable<MixChannel> getMixChannel() {
        return mixChannelCache.fetch(
                FILE_MIX_CHANNEL,
                MixChannelCall.of(dataService)
        );
    }

    @Override
    public Observable<GamesChannel> getGamesChannel() {
        return gamesChannelCache.fetch(
                FILE_GAMES_CHANNEL,
                GamesChannelCall.of(dataService)
        );
    }

    @Override
    public Observable<List<GamesCollection>> getGamesCollections() {
        return gamesCollectionsCache.fetch(FILE_GAMES_COLLECTIONS, GamesCollectionsCall.of(dataService));
    }

    @Override
    public Observable<List<MixBucket>> getMixBuckets(String title) {
        // Keyed by the bucket title. A bucket is dropped from the result as soon as any one of its
        // channel items has expired.
        return mixBucketsCache.getOrFetch(
                title,
                () -> dataService.getMixBuckets(title),
                mixBuckets -> !hasExpiredBuckets(mixBuckets),
                mixBuckets -> CollectionsKt.filter(
                        mixBuckets,
                        notExpired -> !hasExpiredBucketItems(notExpired)
                )
        );
    }

    @Override
    public Observable<List<Show>> getShowsFromChannel(BroadcastChannel broadcastChannel) {
        // Keyed by the channel URL. Unlike series, expired shows are removed one by one, so the
        // rest of the list survives.
        return showsCache.getOrFetch(
                broadcastChannel.getUrl(),
                () -> dataService.getShowsFromChannel(broadcastChannel),
                shows -> !hasExpiredShows(shows),
                shows -> CollectionsKt.filter(
                        shows,
                        notExpired -> !isShowExpired(notExpired)
                )
        );
    }

    @Override
    public Observable<Show> getShowFromShowId(String channelAssetId) {
        // Keyed by the channel asset id. The check and the mapping both use isShowExpired, so they
        // agree on the boundary case where the expiry equals the clock reading, which counts as
        // not expired.
        return showCache.getOrFetch(
                channelAssetId,
                () -> dataService.getShowFromShowId(channelAssetId),
                show -> !isShowExpired(show),
                show -> isShowExpired(show) ? null : show // returns null if show expired
        );
    }

    @Override
    public Observable<Episode> getEpisodeFromAssetId(String assetID) {
        // Same pattern as single shows, but it tests the episode's channel-item expiry time.
        return episodeCache.getOrFetch(
                assetID,
                () -> dataService.getEpisodeFromAssetId(assetID),
                episode -> !isItemExpired(episode),
                episode -> isItemExpired(episode) ? null : episode // returns null if episode expired
        );
    }

    @Override
    public Observable<List<ShowSearch>> mapShows(List<SearchResult> searchResults) {
        // Search results are mapped by the delegate on every call; nothing here is cached.
        return dataService.mapShows(searchResults);
    }

    @Override
    public void clearMemoryCache() {
        // Only the broadcast and mix channel caches drop their in-memory copies here; the other
        // caches keep theirs.
        broadcastChannelsCache.clearMemory();
        mixChannelCache.clearMemory();
    }

    @Override
    public void clearErrorCache() {
        episodeCache.clearErrors();
    }

    private boolean hasExpiredShows(List<Show> shows) {
        return ListExtensionsKt.exists(new ArrayList<>(shows), this::isShowExpired);
    }

    private boolean isShowExpired(Show show) {
        // The comparison is strict: a show with expiry time 1000 is still live when the clock
        // reads 1000, and expired at 1001.
        return show.getExpiryTime() < clock.call();
    }

    private boolean isItemExpired(ChannelItem channelItem) {
        return channelItem.getExpiryTime() < clock.call();
    }

    private boolean hasExpiredEpisodes(Series series) {
        return ListExtensionsKt.exists(new ArrayList<>(series.getEpisodes()), this::isItemExpired);
    }

    private boolean hasExpiredSeries(List<Series> seriesList) {
        // Nested check: true when any series holds any expired episode. For example, with two
        // series where only the second has one episode expiring before now, the result is true.
        return ListExtensionsKt.exists(new ArrayList<>(seriesList), this::hasExpiredEpisodes);
    }

    private boolean hasExpiredBuckets(List<MixBucket> mixBuckets) {
        return ListExtensionsKt.exists(new ArrayList<>(mixBuckets), this::hasExpiredBucketItems);
    }

    private boolean hasExpiredBucketItems(MixBucket mixBucket) {
        // A bucket counts as expired if any one of its channel items has expired. getMixBuckets
        // uses this both to test the whole list and to filter buckets.
        return ListExtensionsKt.exists(new ArrayList<>(mixBucket.getChannelItems()), this::isItemExpired);
    }
}
