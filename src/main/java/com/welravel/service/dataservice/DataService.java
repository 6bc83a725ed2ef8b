package com.welravel.service.dataservice;

import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.GamesChannel;
import com.welravel.service.dataservice.model.GamesCollection;
import com.welravel.service.dataservice.model.MixBucket;
import com.welravel.service.dataservice.model.MixChannel;
import com.welravel.service.dataservice.model.Series;
import com.welravel.service.dataservice.model.Show;
import com.welravel.service.dataservice.model.ShowSearch;
import com.welravel.service.search.SearchResult;

import rx.Observable;

import java.util.List;

/**
 * All fetches return Observable wrappers rather than plain values.
 */
public interface DataService {

    /**
     * Same value as Channel.DEFAULT_THEME_COLOR. Keep the two equal if either one changes.
     */
    int MIX_TINT_COLOR = 0xFF13B7FF;

    /** Fetches the broadcast channels. */
    Observable<List<BroadcastChannel>> getBroadcastChannels();

    /** Fetches the games channel. */
    Observable<GamesChannel> getGamesChannel();

    /** Fetches the mix channel. */
    Observable<MixChannel> getMixChannel();

    /** Fetches the series of episodes for a given {@link Show}. */
    Observable<List<Series>> getSeries(Show show);

    /** Fetches the shows based on the given {@link BroadcastChannel}. */
    Observable<List<Show>> getShowsFromChannel(BroadcastChannel channel);

    /** Fetches the show which matches the given ID. */
    Observable<Show> getShowFromShowId(String id);

    /** Fetches the episode which matches the given ID. */
    Observable<Episode> getEpisodeFromAssetId(String id);

    /** Fetches mix buckets based on the given filter string. */
    Observable<List<MixBucket>> getMixBuckets(String filter);

    /** Fetches list of games collections */
    Observable<List<GamesCollection>> getGamesCollections();

    /** Maps the given search results to shows. */
    Observable<List<ShowSearch>> mapShows(List<SearchResult> searchResults);

    /** Clears the error cache. */
    void clearErrorCache();

    /** Clears the in-memory cache. */
    void clearMemoryCache();
}
