/*
 * Gson model of a search reply whose results array fills a list created with the object.
 */
package com.welravel.service.search;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchResponse {

    @SerializedName("results")
    private final List<SearchResult> searchResults = new ArrayList<>();

    /**
     * Replaces the contents of that same list rather than the reference; getSearchResults hands
     * out the live list.
     */
    public void setSearchResults(List<SearchResult> searchResults) {
        this.searchResults.clear();
        this.searchResults.addAll(searchResults);
    }

    public List<SearchResult> getSearchResults() {
        return searchResults;
    }
}
