/*
 * Adds search fields to the values map inherited from AnalyticsBuilder: the term's length, a
 * result count with 0 written as "zero", and a show name.
 */
package com.welravel.skykids.analytics;

@SuppressWarnings("UnusedReturnValue")
class SearchEventBuilder extends AnalyticsBuilder {

    SearchEventBuilder searchTerm(String term) {
        values.put("searchTerm", term.length());
        return this;
    }

    SearchEventBuilder withResultCount(int score) {
        values.put("searchResults", score == 0 ? "zero" : score);
        return this;
    }

    SearchEventBuilder withShowName(String track) {
        values.put("showName", track);
        return this;
    }

}
