package com.welravel.service.search;

import f.d_2;

import java.util.List;

public interface SearchClient {

    /**
     * The result emits only the result list, already taken out of the response wrapper.
     */
    d_2<List<SearchResult>> search(String territory,
                                   String term,
                                   String bouquet,
                                   String subBouquet,
                                   int limit,
                                   boolean isUHD);
}
