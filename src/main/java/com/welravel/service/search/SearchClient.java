/*
 * Contract for a search that emits its matches as one list, given territory, term, bouquet pair,
 * result limit and a restricted-channels flag.
 */
package com.welravel.service.search;

import rx.Observable;

import java.util.List;

public interface SearchClient {

    Observable<List<SearchResult>> search(String territory,
                                   String term,
                                   String bouquet,
                                   String subBouquet,
                                   int limit,
                                   boolean hasRestrictedChannels);
}
