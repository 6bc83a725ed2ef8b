/*
 * Implements DataService over a Retrofit interface. Every call yields an Observable of one
 * PcmsNode tree, which a map step turns into the app's models. The constructor adds an accept
 * header to the caller's headers and builds the API with resilience applied, and the section
 * string goes into every path. List endpoints pass each level of nodes through available(), which
 * asks the injected clock for the time, while single lookups map their node directly. No state is
 * kept between calls beyond the fixed bitrate, clock and section.
 */
package com.welravel.service.pcms;

import android.graphics.Color;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.AudienceLevel;
import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.ChannelItem;
import com.welravel.service.dataservice.model.Character;
import com.welravel.service.dataservice.model.Classification;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Game;
import com.welravel.service.dataservice.model.GamesChannel;
import com.welravel.service.dataservice.model.GamesCollection;
import com.welravel.service.dataservice.model.MixBucket;
import com.welravel.service.dataservice.model.MixChannel;
import com.welravel.service.dataservice.model.Series;
import com.welravel.service.dataservice.model.Show;
import com.welravel.service.dataservice.model.ShowSearch;
import com.welravel.service.dataservice.model.TargetAudience;
import com.welravel.service.dataservice.model.hero.PromoEpisode;
import com.welravel.service.dataservice.model.hero.PromoGame;
import com.welravel.service.dataservice.model.hero.PromoShow;
import com.welravel.service.dataservice.util.ImageType;
import com.welravel.service.pcms.header.HeadersKt;
import com.welravel.service.pcms.model.PcmsNode;
import com.welravel.service.search.SearchResult;
import com.welravel.skykids.network.ApiBuilder;
import com.welravel.skykids.network.interceptor.HeaderInterceptor;
import com.welravel.skykids.network.interceptor.header.Header;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;
import rx.functions.Func0;

/**
 * The catalogue (PCMS) client. Every call reads one node tree under {endpoint}{section}/...;
 * nodes tagged MOVIES, and nodes outside their availability window (not started or expired by the
 * clock), are left out of lists. Filtering by audience and location is left to the app's
 * ChannelFilter and ChannelRepository; CachingDataService drops items that expire while cached.
 */
public class PcmsService implements DataService {

    /**
     * Retrofit fills {section} from the service's section field on every call.
     */
    interface PcmsApi {
        @GET("{section}/channels")
        Observable<PcmsNode> getChannels(@Path("section") String section);

        @GET("{section}/channels/{id}/shows")
        Observable<PcmsNode> getShows(@Path("section") String section, @Path("id") String channelId);

        @GET("{section}/shows/{id}")
        Observable<PcmsNode> getShow(@Path("section") String section, @Path("id") String showId);

        @GET("{section}/shows/{id}/episodes")
        Observable<PcmsNode> getEpisodes(@Path("section") String section, @Path("id") String showId);

        @GET("{section}/episodes/{id}")
        Observable<PcmsNode> getEpisode(@Path("section") String section, @Path("id") String assetId);

        @GET("{section}/mix")
        Observable<PcmsNode> getMixChannel(@Path("section") String section);

        @GET("{section}/mix/{filter}")
        Observable<PcmsNode> getMixBuckets(@Path("section") String section, @Path("filter") String filter);

        /**
         * Serves both getGamesChannel and getGamesCollections, so each of them makes its own
         * request.
         */
        @GET("{section}/games")
        Observable<PcmsNode> getGames(@Path("section") String section);
    }

    private final PcmsApi api;
    /**
     * Given to every Episode and PromoEpisode built here.
     */
    private final long downloadsBitrate;
    /**
     * Must give the current time in the same unit as the nodes' availability and expiry values.
     * available() calls it once per node.
     */
    private final Func0<Long> clock;
    private final String section;

    public PcmsService(ApiBuilder apiBuilder, List<Header> headers, long downloadsBitrate, Func0<Long> clock, String section) {
        // Copies the caller's list, so adding the accept header never changes that list.
        List<Header> allHeaders = new ArrayList<>(headers);
        allHeaders.add(HeadersKt.accept());
        this.api = apiBuilder
                .setInterceptor(new HeaderInterceptor(allHeaders))
                .applyResilience()
                .create(PcmsApi.class);
        this.downloadsBitrate = downloadsBitrate;
        this.clock = clock;
        this.section = section;
    }

    @Override
    public Observable<List<BroadcastChannel>> getBroadcastChannels() {
        // Channels keep the order of the available top-level nodes.
        return api.getChannels(section).map(root -> {
            List<BroadcastChannel> channels = new ArrayList<>();
            for (PcmsNode node : available(root.getNodes())) {
                channels.add(toChannel(node));
            }
            return channels;
        });
    }

    @Override
    public Observable<GamesChannel> getGamesChannel() {
        // The hero image is the root's HERO entry, and is null when that entry is absent.
        return api.getGames(section).map(root -> new GamesChannel(root.getImages().get("HERO")));
    }

    @Override
    public Observable<MixChannel> getMixChannel() {
        // A root with no colour gives opaque white through parseColor. The left and right images
        // are null when missing.
        return api.getMixChannel(section).map(root -> new MixChannel(parseColor(root.getColor()),
                MIX_TINT_COLOR, root.getImages().get("LEFT"), root.getImages().get("RIGHT")));
    }

    @Override
    public Observable<List<Series>> getSeries(Show show) {
        return api.getEpisodes(section, show.getId()).map(root -> {
            // The TreeMap sorts series by number. Nodes in series 2, 1 and 2 give Series 1 and
            // then Series 2, which holds its two episodes in node order.
            Map<Integer, List<Episode>> bySeries = new TreeMap<>();
            for (PcmsNode node : available(root.getNodes())) {
                Episode episode = toEpisode(node);
                List<Episode> episodes = bySeries.get(episode.getSeriesNumber());
                if (episodes == null) {
                    episodes = new ArrayList<>();
                    bySeries.put(episode.getSeriesNumber(), episodes);
                }
                episodes.add(episode);
            }
            List<Series> series = new ArrayList<>();
            for (Map.Entry<Integer, List<Episode>> entry : bySeries.entrySet()) {
                series.add(new Series(entry.getKey(), entry.getValue()));
            }
            return series;
        });
    }

    @Override
    public Observable<List<Show>> getShowsFromChannel(BroadcastChannel channel) {
        return api.getShows(section, channel.getId()).map(root -> {
            List<Show> shows = new ArrayList<>();
            for (PcmsNode node : available(root.getNodes())) {
                shows.add(toShow(node));
            }
            return shows;
        });
    }

    @Override
    public Observable<Show> getShowFromShowId(String id) {
        // Single lookups skip available(), so the node is mapped whatever its tag or availability
        // window.
        return api.getShow(section, id).map(this::toShow);
    }

    @Override
    public Observable<Episode> getEpisodeFromAssetId(String id) {
        // As with shows, there is no availability or movie check, and the start position is 0.
        return api.getEpisode(section, id).map(this::toEpisode);
    }

    @Override
    public Observable<List<MixBucket>> getMixBuckets(String filter) {
        return api.getMixBuckets(section, filter).map(root -> {
            List<MixBucket> buckets = new ArrayList<>();
            // Filtering runs at both levels. A bucket outside its window is dropped along with all
            // its items, and each remaining item is checked on its own.
            for (PcmsNode bucket : available(root.getNodes())) {
                List<ChannelItem> items = new ArrayList<>();
                for (PcmsNode node : available(bucket.getNodes())) {
                    // The bucket title becomes a game's collection title, and a PROMO bucket turns
                    // each item into a hero tile.
                    items.add(toMixItem(node, bucket.getTitle(), "PROMO".equals(bucket.getType())));
                }
                // A bucket whose items were all filtered out is still added, with an empty list.
                buckets.add(new MixBucket(bucket.getTitle(), items));
            }
            return buckets;
        });
    }

    @Override
    public Observable<List<GamesCollection>> getGamesCollections() {
        return api.getGames(section).map(root -> {
            List<GamesCollection> collections = new ArrayList<>();
            for (PcmsNode collection : available(root.getNodes())) {
                List<Game> games = new ArrayList<>();
                for (PcmsNode node : available(collection.getNodes())) {
                    games.add(toGame(node, collection.getTitle()));
                }
                // The collection logo comes from the LOGO image; the third argument is always
                // null.
                collections.add(new GamesCollection(collection.getTitle(), collection.getImages().get("LOGO"),
                        null, games));
            }
            return collections;
        });
    }

    /** Each result is looked up as a show; results that name no show are left out. */
    @Override
    public Observable<List<ShowSearch>> mapShows(List<SearchResult> searchResults) {
        // concatMap requests the shows one at a time and keeps the order of the results.
        // onErrorResumeNext swallows each lookup's error, so only the failing result is dropped.
        // toList emits one list when every lookup is done, and an empty list for empty input.
        return Observable.from(searchResults)
                .concatMap(result -> api.getShow(section, result.getUuid())
                        .map(node -> new ShowSearch(result.getUuid(), node.getId(), node.getChannelName(), node.getTitle()))
                        .onErrorResumeNext(Observable.empty()))
                .toList();
    }

    @Override
    public void clearErrorCache() {
        // Nothing is cached here; CachingDataService keeps the caches.
    }

    @Override
    public void clearMemoryCache() {
        // Nothing is cached here; CachingDataService keeps the caches.
    }

    private List<PcmsNode> available(List<PcmsNode> nodes) {
        List<PcmsNode> result = new ArrayList<>();
        for (PcmsNode node : PcmsUtilsKt.filterMovies(nodes)) {
            // Reads the time afresh for each node, so a long list may be judged against slightly
            // different moments.
            long now = clock.call();
            // Both bounds are inclusive. With now at 1000, a node available from 1000 and expiring
            // at 1000 stays, while one expiring at 999 is dropped.
            if (node.getAvailableFrom() <= now && node.getExpiry() >= now) {
                result.add(node);
            }
        }
        // Keeps the input order; an empty input gives an empty list.
        return result;
    }

    private BroadcastChannel toChannel(PcmsNode node) {
        // The logo and alternate logo come from the LOGO and ALTERNATE images, and a null colour
        // becomes opaque white.
        return new BroadcastChannel.Builder()
                .setId(node.getId())
                .setUrl(node.getUrl())
                .setName(node.getTitle())
                .setLogoUrl(node.getImages().get("LOGO"))
                .setAlternateLogoUrl(node.getImages().get("ALTERNATE"))
                .setTargetAudience(TargetAudience.value(node.getTargetAudience()))
                .setColor(parseColor(node.getColor()))
                .setLocation(node.getLocation())
                .setMixedContent(node.getMixedContent())
                .build();
    }

    private Show toShow(PcmsNode node) {
        // Uses images(node) for the typed image map and passes the node's expiry, so each show
        // carries its own end time.
        return new Show(node.getId(), node.getTitle(), node.getChannelName(), images(node), node.getUrl(),
                parseColor(node.getColor()), Classification.valueList(node.getClassification()),
                node.getStandaloneEpisodeId(), node.getExpiry());
    }

    private Episode toEpisode(PcmsNode node) {
        // The start position is always 0 and the bitrate is the service-wide downloadsBitrate; the
        // availability start comes from the node.
        return new Episode(node.getId(), node.getShowTitle(), node.getTitle(), node.getEpisodeNumber(),
                node.getStartOfCredits(), node.getDuration(), node.getChannelName(), images(node),
                node.getDownloadable(), downloadsBitrate, node.getExpiry(), node.getAgeRating(), node.getSortTitle(),
                node.getAvailableFrom(), node.getSeriesNumber(), node.getSeriesId(), node.getProgrammeUuid(),
                Classification.valueList(node.getClassification()), 0);
    }

    /**
     * A mix bucket holds episodes, games and shows, told apart by their type; a show is a character
     * punch-out (the show under its own id, its image as the thumbnail). In a bucket of type PROMO
     * each item is a hero tile instead, an episode or show with its PROMO image (a game's is its thumbnail).
     */
    private ChannelItem toMixItem(PcmsNode node, String bucketTitle, boolean promo) {
        // Any type other than EPISODE or GAME is treated as a show.
        switch (node.getType()) {
            case "EPISODE":
                Episode episode = toEpisode(node);
                // A promo episode also gets the PROMO image, the bitrate and the availability
                // start.
                return promo ? new PromoEpisode(episode, node.getImages().get("PROMO"), downloadsBitrate, node.getAvailableFrom()) : episode;
            case "GAME":
                Game game = toGame(node, bucketTitle);
                return promo ? new PromoGame(game) : game;
            default:
                // In a promo bucket a show becomes a PromoShow with the PROMO image; otherwise it
                // becomes a Character with the LARGE image and the node id.
                return promo ? new PromoShow(toShow(node), node.getImages().get("PROMO"))
                        : new Character(toShow(node), node.getImages().get("LARGE"), node.getId());
        }
    }

    private Game toGame(PcmsNode node, String collectionTitle) {
        List<AudienceLevel> audience = new ArrayList<>();
        // Each audience string must exactly name an AudienceLevel constant. Otherwise valueOf
        // throws, and that error fails the whole mapped list.
        for (String level : node.getAudience()) {
            audience.add(AudienceLevel.valueOf(level));
        }
        // The node id serves as both the game id and the download id, and the thumbnail comes from
        // THUMBNAIL.
        return new Game(node.getId(), node.getTitle(), node.getShowTitle(), node.getProvider(),
                node.getTvContentProvider(), node.getGenres(), node.getTerritories(), collectionTitle,
                node.getImages().get("THUMBNAIL"), node.getDownloadUrl(), node.getLaunchPath(), node.getSha(),
                node.getId(), node.getFullScreen(), audience, node.getVoiceOver());
    }

    private static Map<ImageType, String> images(PcmsNode node) {
        // The EnumMap iterates in ImageType declaration order, whatever order the node's keys came
        // in.
        Map<ImageType, String> images = new EnumMap<>(ImageType.class);
        for (Map.Entry<String, String> entry : node.getImages().entrySet()) {
            for (ImageType type : ImageType.values()) {
                // A key must equal a constant's name exactly, including case; keys with no match,
                // such as lowercase ones, are dropped.
                if (type.name().equals(entry.getKey())) {
                    images.put(type, entry.getValue());
                }
            }
        }
        return images;
    }

    private static int parseColor(String color) {
        // Null gives opaque white, 0xFFFFFFFF. Any other text goes to Color.parseColor, which
        // throws IllegalArgumentException for an unknown colour and so fails the Observable.
        return color == null ? 0xFFFFFFFF : Color.parseColor(color);
    }
}
