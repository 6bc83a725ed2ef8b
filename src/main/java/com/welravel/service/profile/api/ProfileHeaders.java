/*
 * Builds fixed request headers for profile calls: an Accept header naming a versioned JSON media
 * type, and a Cache-Control header asking for an uncached response.
 */
package com.welravel.service.profile.api;

import com.welravel.skykids.network.interceptor.header.Header;
import com.welravel.skykids.network.interceptor.header.StaticHeader;

public final class ProfileHeaders {

    public static Header acceptHeader() {
        return new StaticHeader("Accept", "application/vnd.aggregator.v3+json");
    }

    public static Header cacheControlHeader() {
        return new StaticHeader("Cache-Control", "no-cache");
    }
}
