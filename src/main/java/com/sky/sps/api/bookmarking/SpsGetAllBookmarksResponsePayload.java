/*
 * Gson target for a bookmark list, holding a total count, paging info, the bookmarks themselves
 * and a lastWritten value as a Long. Getters return the stored values unchanged, so any of them is
 * null if its member was missing.
 */
package com.sky.sps.api.bookmarking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpsGetAllBookmarksResponsePayload {

  @SerializedName("count")
  private Integer count;

  @SerializedName("pagination")
  private SpsBookmarkPagination pagination;

  @SerializedName("bookmarks")
  private List<SpsGetBookmarkResponsePayload> bookmarks;

  @SerializedName("lastWritten")
  private Long lastWritten;

  public Integer getCount() {
    return count;
  }

  public SpsBookmarkPagination getSpsBookmarkPagination() {
    return pagination;
  }

  public List<SpsGetBookmarkResponsePayload> getBookmarks() {
    return bookmarks;
  }

  public Long getLastWritten() {
    return lastWritten;
  }
}
