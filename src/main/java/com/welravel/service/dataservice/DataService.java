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

import f.d_2;

import java.util.List;

/**
 * All fetches return d_2 wrappers rather than plain values.
 */
public interface DataService {

    /**
     * Same value as Channel.DEFAULT_THEME_COLOR. Keep the two equal if either one changes.
     */
    int MIX_TINT_COLOR = 0xFF13B7FF;

    /** Fetches the broadcast channels. */
    d_2<List<BroadcastChannel>> getBroadcastChannels();

    /** Fetches the games channel. */
    d_2<GamesChannel> getGamesChannel();

    /** Fetches the mix channel. */
    d_2<MixChannel> getMixChannel();

    /** Fetches the series of episodes for a given {@link Show}. */
    d_2<List<Series>> getSeries(Show show);

    /** Fetches the shows based on the given {@link BroadcastChannel}. */
    d_2<List<Show>> getShowsFromChannel(BroadcastChannel channel);

    /** Fetches the show which matches the given ID. */
    d_2<Show> getShowFromShowId(String id);

    /** Fetches the episode which matches the given ID. */
    d_2<Episode> getEpisodeFromAssetId(String id);

    /** Fetches mix buckets based on the given filter string. */
    d_2<List<MixBucket>> getMixBuckets(String filter);

    /** Fetches list of games collections */
    d_2<List<GamesCollection>> getGamesCollections();

    /** Maps the given search results to shows. */
    d_2<List<ShowSearch>> mapShows(List<SearchResult> searchResults);

    /** Clears the error cache. */
    void clearErrorCache();

    /** Clears the in-memory cache. */
    void clearMemoryCache();
}
