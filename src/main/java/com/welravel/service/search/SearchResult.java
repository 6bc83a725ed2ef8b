/*
 * An immutable uuid and title, both fixed by the constructor and read through plain getters, with
 * neither checked for null.
 */
package com.welravel.service.search;

/**
 * One row of a search response: a show's uuid and its title.
 */
public class SearchResult {

    private final String uuid;
    private final String title;

    public SearchResult(String uuid, String title) {
        this.uuid = uuid;
        this.title = title;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }
}
