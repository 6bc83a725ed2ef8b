package com.sky.sps.network.service;

import com.sky.sps.api.bookmarking.SpsCreateBookmarkRequestPayload;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetAllBookmarksResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetBookmarkResponsePayload;

import e.b_2;
import e.c.a_2;
import e.c.f_2;
import e.c.k;
import e.c.p;
import e.c.s;
import e.c.t;

public interface BookmarkingService {

    @k(a = {"Content-Type: application/vnd.bookmarking.v1+json", "accept: application/vnd.bookmarking.v1+json"})
    @f_2(a = "/bookmarking/bookmarks/{contentId}")
    b_2<SpsGetBookmarkResponsePayload> getBookmark(@s(a = "contentId") String contentId);

    /**
     * PUT to the same path as getBookmark creates or overwrites the bookmark for that content id.
     */
    @k(a = {"Content-Type: application/vnd.bookmarking.v1+json", "accept: application/vnd.bookmarking.v1+json"})
    @p(a = "/bookmarking/bookmarks/{contentId}")
    b_2<SpsCreateBookmarkResponsePayload> createBookmark(@s(a = "contentId") String contentId, @a_2 SpsCreateBookmarkRequestPayload request);

    /**
     * All three query parameters are boxed, so a null argument leaves that parameter out of the
     * query string.
     */
    @k(a = {"Content-Type: application/vnd.bookmarking.v1+json", "accept: application/vnd.bookmarking.v1+json"})
    @f_2(a = "/bookmarking/bookmarks")
    b_2<SpsGetAllBookmarksResponsePayload> getAllBookmarks(@t(a = "limit") Integer limit, @t(a = "offset") Integer offset, @t(a = "since") Long timestamp);

}
