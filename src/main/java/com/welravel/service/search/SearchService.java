package com.welravel.service.search;

import com.welravel.skykids.network.ApiBuilder;

import e.c.f_2;
import e.c.i;
import e.c.k;
import e.c.s;
import e.c.t;

import f.d_2;

import java.util.List;
import java.util.Locale;

public class SearchService implements SearchClient {

    interface SearchApi {
        /**
         * These fixed headers go on every search request, and the application id and territory are
         * added per call.
         */
        @k(a = {
                "Cache-Control: no-cache",
                "X-SkyOTT-Proposition: SKYKIDS",
                "X-SkyOTT-Device: MOBILE",
                "X-SkyOTT-Platform: ANDROID",
                "X-SkyOTT-Provider: SKY"
        })
        @f_2(a = "{clientId}/{section}/{bouquet}/{subBouquet}/{userId}")
        d_2<SearchResponse> search(@i(a = "X-SkyOTT-Application") String deviceType,
                                   @i(a = "X-SkyOTT-Territory") String territoryCode,
                                   @s(a = "clientId") String clientId,
                                   @s(a = "section") String section,
                                   @s(a = "bouquet") String bouquet,
                                   @s(a = "subBouquet") String subBouquet,
                                   @s(a = "userId") String userId,
                                   @t(a = "term") String term,
                                   @t(a = "limit") int limit,
                                   @t(a = "src") String source,
                                   @t(a = "g") String genre,
                                   @t(a = "entitytype") String entityType,
                                   @t(a = "sg") String subGenre);
    }

    private final SearchApi searchApi;
    private final String applicationId;
    private final String clientId;
    private final String section;
    private final String userId;
    private final String source;

    /**
     * The version is only used to build the application id, for example version 42 gives
     * SKYKIDS/42.
     */
    public SearchService(ApiBuilder builder, String clientId, String section, String userId, String source, int version) {
        this.clientId = clientId;
        this.section = section;
        this.userId = userId;
        this.source = source;
        // Locale.UK keeps the digits in ASCII whatever the device locale is.
        this.applicationId = String.format(Locale.UK, "SKYKIDS/%d", version);
        searchApi = builder.create(SearchApi.class);
    }

    @Override
    public d_2<List<SearchResult>> search(String territory,
                                          String term,
                                          String bouquet,
                                          String subBouquet,
                                          int limit,
                                          boolean isUHD) {
        // The genre and entity type are always kids and series, and subGenre under5 is sent only
        // when isUHD is true.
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
                isUHD ? "under5" : null)
                .e(SearchResponse::getSearchResults);
    }
}
