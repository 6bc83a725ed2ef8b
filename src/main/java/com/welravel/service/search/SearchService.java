/*
 * Implements SearchClient over a Retrofit interface created by ApiBuilder. The constructor fixes
 * client id, section, user id, source and an application id string. Each search call combines
 * these with the per-call territory, term, bouquet, sub-bouquet, limit and restricted-channels
 * flag, sends one GET, and maps the reply to its result list. Nothing is cached or kept between
 * calls.
 */
package com.welravel.service.search;

import com.welravel.skykids.network.ApiBuilder;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import java.util.List;
import java.util.Locale;

public class SearchService implements SearchClient {

    /**
     * Retrofit endpoint with five constant headers, two per-call headers, a five-segment path and
     * six query parameters. The path is filled from clientId, section, bouquet, subBouquet and
     * userId in that order.
     */
    interface SearchApi {
        @Headers({
                "Cache-Control: no-cache",
                "X-SkyOTT-Proposition: SKYKIDS",
                "X-SkyOTT-Device: MOBILE",
                "X-SkyOTT-Platform: ANDROID",
                "X-SkyOTT-Provider: SKY"
        })
        @GET( "{clientId}/{section}/{bouquet}/{subBouquet}/{userId}")
        Observable<SearchResponse> search(@Header( "X-SkyOTT-Application") String deviceType,
                                   @Header( "X-SkyOTT-Territory") String territoryCode,
                                   @Path( "clientId") String clientId,
                                   @Path( "section") String section,
                                   @Path( "bouquet") String bouquet,
                                   @Path( "subBouquet") String subBouquet,
                                   @Path( "userId") String userId,
                                   @Query( "term") String term,
                                   @Query( "limit") int limit,
                                   @Query( "src") String source,
                                   @Query( "g") String genre,
                                   @Query( "entitytype") String entityType,
                                   @Query( "sg") String subGenre);
    }

    private final SearchApi searchApi;
    private final String applicationId;
    private final String clientId;
    private final String section;
    private final String userId;
    private final String source;

    public SearchService(ApiBuilder builder, String clientId, String section, String userId, String source, int version) {
        this.clientId = clientId;
        this.section = section;
        this.userId = userId;
        this.source = source;
        // Built once in the constructor. Version 42 gives "SKYKIDS/42", which is sent as the
        // X-SkyOTT-Application header on every search.
        this.applicationId = String.format(Locale.UK, "SKYKIDS/%d", version);
        // The proxy is created once and reused by every search call.
        searchApi = builder.create(SearchApi.class);
    }

    /**
     * Territory is sent as a header, not in the path. The SearchResponse wrapper is reduced to its
     * results list, so subscribers receive only the list.
     */
    @Override
    public Observable<List<SearchResult>> search(String territory,
                                          String term,
                                          String bouquet,
                                          String subBouquet,
                                          int limit,
                                          boolean hasRestrictedChannels) {
        // The genre and entity type are always kids and series, and subGenre under5 is sent only
        // when hasRestrictedChannels is true.
        return searchApi.search(applicationId,
                territory,
                clientId,
                section,
                bouquet,
                subBouquet,
                userId,
                term,
                limit,
                source,
                "kids",
                "series",
                hasRestrictedChannels ? "under5" : null)
                .map(SearchResponse::getSearchResults);
    }
}
