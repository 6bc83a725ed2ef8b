/*
 * Retrofit declaration for reading and writing bookmarks by content id and for paging through all
 * of them, all under one bookmarking media type.
 */
package com.sky.sps.network.service;

import com.sky.sps.api.bookmarking.SpsCreateBookmarkRequestPayload;
import com.sky.sps.api.bookmarking.SpsCreateBookmarkResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetAllBookmarksResponsePayload;
import com.sky.sps.api.bookmarking.SpsGetBookmarkResponsePayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BookmarkingService {

    @Headers({"Content-Type: application/vnd.bookmarking.v1+json", "accept: application/vnd.bookmarking.v1+json"})
    @GET("/bookmarking/bookmarks/{contentId}")
    Call<SpsGetBookmarkResponsePayload> getBookmark(@Path("contentId") String contentId);

    /**
     * A PUT on the content's own path, so saving a bookmark for the same content id targets the
     * same resource each time.
     */
    @Headers({"Content-Type: application/vnd.bookmarking.v1+json", "accept: application/vnd.bookmarking.v1+json"})
    @PUT("/bookmarking/bookmarks/{contentId}")
    Call<SpsCreateBookmarkResponsePayload> createBookmark(@Path("contentId") String contentId, @Body SpsCreateBookmarkRequestPayload request);

    /**
     * The parameters are boxed so any of them can be null; Retrofit leaves a null query parameter
     * out of the URL.
     */
    @Headers({"Content-Type: application/vnd.bookmarking.v1+json", "accept: application/vnd.bookmarking.v1+json"})
    @GET("/bookmarking/bookmarks")
    Call<SpsGetAllBookmarksResponsePayload> getAllBookmarks(@Query("limit") Integer limit, @Query("offset") Integer offset, @Query("since") Long timestamp);

}
