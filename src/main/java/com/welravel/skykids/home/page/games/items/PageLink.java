/*
 * Immutable value holding a page link's name, endpoint and page type. The name and endpoint may be
 * null, and pageType is a plain int taken without any check.
 */
package com.welravel.skykids.home.page.games.items;

import android.support.annotation.Nullable;

/**
 * A link to a group's page: its name, its endpoint and the page type.
 */
public class PageLink {

    private final String name;
    private final String endpoint;
    private final int pageType;

    public PageLink(@Nullable String name, @Nullable String endpoint, int pageType) {
        this.name = name;
        this.endpoint = endpoint;
        this.pageType = pageType;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getEndpoint() {
        return endpoint;
    }

    public int getPageType() {
        return pageType;
    }

}
